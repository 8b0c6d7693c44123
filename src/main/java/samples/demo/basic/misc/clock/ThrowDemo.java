/*
 * Holds stateless demo methods with no fields: three static greeting printers and clock checks
 * that compare a start reading of System.currentTimeMillis with two later reads. It also has
 * current-time Date getters and one ten-step empty loop. Eight methods each throw a
 * RuntimeException wrapping a checked Exception on every call.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class ThrowDemo {
    /**
     * rawArgs is ignored, so the method behaves the same for null, empty or filled arrays.
     */
    public static void sayHello(String[] rawArgs) {
        System.out.println("Hello");
    }

    public static void greet(String[] tokens) {
        System.out.println("Hello");
    }

    public static void announce(String[] arguments) {
        System.out.println("Hello");
    }

    public void throwFailure() {
        // Wrapping turns the checked Exception into an unchecked one, so no throws clause is
        // needed. The wrapper's message becomes "java.lang.Exception: Failed", taken from the
        // cause's toString.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void checkClock() {
            // Start is taken first; the less-than test uses a second read and the equality test a
            // third. So a start of 3000 with reads of 3000 and 3000 prints the stood-still line.
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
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

    public void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getDate() {
        // A new Date per call, holding the time at which it was made.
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

    public void triggerFault() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getTimestamp() {
        return new Date();
    }

    public Date currentDate() {
        return new Date();
    }

    public void crashNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void abortRun() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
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

    public void failSoft() {
        // Behaves like the other throwing methods: the catch rethrows, so the failure reaches the
        // caller rather than being handled here.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void errorOut() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spin() {
        // Counts to ten with an empty body, leaving no state behind.
        for (int i = 0; i < 10; i++) ;
    }
}
