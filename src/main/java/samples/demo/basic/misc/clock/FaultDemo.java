/*
 * Collects stateless demo methods that share no fields, so any can be called alone. They include
 * one greeting printer, getters that hand back a new Date of the current moment, and several clock
 * checks that print how later System.currentTimeMillis readings compare with an earlier one. There
 * is also a ten-step empty loop, plus several methods that throw an unchecked exception on every
 * call.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class FaultDemo {
    /**
     * The rawArgs array is never read, so null is accepted and the output is always one "Hello"
     * line.
     */
    public static void sayHello(String[] rawArgs) {
        System.out.println("Hello");
    }

    public void throwFailure() {
        // Wrapping the thrown checked Exception lets this method omit a throws clause. Callers
        // catch RuntimeException and use getCause() to reach the original "Failed" exception.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getDate() {
        // Each call constructs its own Date, so mutating a returned value does not affect later
        // results.
        return new Date();
    }

    public void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getTimestamp() {
        return new Date();
    }

    public void checkClock() {
            // With start at 5000, a second reading of 4999 would print the time-travel line.
            // Readings of 5001 then 5001 skip both tests and print the forward line, while 5000
            // then 5000 prints the stood-still line.
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDate() {
        return new Date();
    }

    public void verifyClock() {
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date getNow() {
        return new Date();
    }

    public Date getInstant() {
        return new Date();
    }

    public void probeClock() {
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date getMoment() {
        return new Date();
    }

    public Date getStamp() {
        return new Date();
    }

    public void auditClock() {
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkTime() {
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void triggerFault() {
        // Same wrapping as the other throwing methods: no code after the catch runs, and no path
        // returns normally.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void checkDrift() {
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date getWhen() {
        return new Date();
    }

    public void spin() {
        // Ten empty iterations, with nothing kept afterwards.
        for (int i = 0; i < 10; i++) ;
    }
}
