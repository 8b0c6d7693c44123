/*
 * Mixes stateless demo methods that share no fields: two static greeting printers and current-time
 * Date getters. There are also clock checks comparing a start reading with later
 * System.currentTimeMillis reads, and methods that always throw an unchecked exception wrapping a
 * checked one. Seven methods each run the same ten-step empty loop.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class MixedDemo {
    /**
     * Never reads rawArgs, so any array, including null, gives one "Hello" line.
     */
    public static void sayHello(String[] rawArgs) {
        System.out.println("Hello");
    }

    public static void greet(String[] tokens) {
        System.out.println("Hello");
    }

    public void throwFailure() {
        // The try block always throws, so control always reaches the catch, which rethrows
        // wrapped. A caller sees a RuntimeException with an Exception cause whose message is
        // "Failed".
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
        // Every call returns a distinct Date, set to the current time in milliseconds.
        return new Date();
    }

    public Date getTimestamp() {
        return new Date();
    }

    public void checkClock() {
            // Each test reads the clock again. With start 2000, reads of 2000 and then 2001 print
            // the forward message rather than the stood-still one.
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

    public void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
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
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spin() {
        // Ten iterations with an empty body; nothing is returned or stored.
        for (int i = 0; i < 10; i++) ;
    }

    public void idle() {
        for (int i = 0; i < 10; i++) ;
    }

    public void pause() {
        for (int i = 0; i < 10; i++) ;
    }

    public void waitBriefly() {
        for (int i = 0; i < 10; i++) ;
    }

    public void burn() {
        for (int i = 0; i < 10; i++) ;
    }

    public void countTen() {
        // Like the other loop methods, it leaves no state behind after ten empty iterations.
        for (int i = 0; i < 10; i++) ;
    }

    public void delay() {
        for (int i = 0; i < 10; i++) ;
    }
}
