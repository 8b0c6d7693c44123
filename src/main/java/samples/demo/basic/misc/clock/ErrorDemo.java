/*
 * Bundles stateless demo methods: greeting printers that ignore their arguments, current-time
 * getters, clock-ordering checks, short empty loops, and methods that always end by throwing an
 * unchecked exception.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class ErrorDemo {
    public static void sayHello(String[] rawArgs) {
        System.out.println("Hello");
    }

    public static void greet(String[] tokens) {
        System.out.println("Hello");
    }

    public static void printHello(String[] utterances) {
        System.out.println("Hello");
    }

    public static void announce(String[] arguments) {
        System.out.println("Hello");
    }

    public void checkClock() {
            // Three clock reads happen here: start, the value tested with less-than, and a
            // separate value tested for equality, so "stood still" prints only when the third read
            // still matches start.
            long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date getDate() {
        // Returns a new Date per call, holding the time of that call.
        return new Date();
    }

    public void throwFailure() {
        // The checked Exception is caught straight away and wrapped, so the method needs no throws
        // clause. Every call ends in a RuntimeException whose cause carries the message "Failed".
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            // RuntimeException(Throwable) takes the cause's toString as its own message, so
            // callers see "java.lang.Exception: Failed" there.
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

    public Date getTimestamp() {
        return new Date();
    }

    public Date currentDate() {
        return new Date();
    }

    public Date getNow() {
        return new Date();
    }

    public Date getInstant() {
        return new Date();
    }

    public Date getMoment() {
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

    public void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getStamp() {
        return new Date();
    }

    public Date getWhen() {
        return new Date();
    }

    public Date getCurrentTime() {
        return new Date();
    }

    public void spin() {
        // Counts i from 0 to 9 with an empty body and returns nothing.
        for (int i = 0; i < 10; i++) ;
    }

    public void idle() {
        for (int i = 0; i < 10; i++) ;
    }
}
