/*
 * Holds standalone demo methods with no fields and no shared state, so they can be called in any
 * order. There are static methods that print a fixed greeting and getters that return the current
 * time as a new Date. Clock checks compare System.currentTimeMillis readings and print which
 * ordering they saw, and other methods run a ten-step empty loop.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class ClockDemo {
    /**
     * Ignores its argument array entirely, so a null or empty array still prints the greeting.
     */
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

    public Date getDate() {
        // A fresh Date is built on every call, so callers never share a mutable instance, and each
        // value reflects the moment of that call.
        return new Date();
    }

    public Date getTimestamp() {
        return new Date();
    }

    public Date currentDate() {
        return new Date();
    }

    public void checkClock() {
            // Each comparison below reads the clock again, so start is checked against two
            // separate later readings. With start 1000, a second read of 1000 fails the less-than
            // test, and a third read of 1001 fails the equality test, so the forward message
            // prints.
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

    public Date getInstant() {
        return new Date();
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

    public void spin() {
        // The loop body is empty and i is scoped to the loop, so ten iterations run with no result
        // or side effect visible to callers.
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
}
