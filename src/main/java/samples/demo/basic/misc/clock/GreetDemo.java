/*
 * Provides eight static greeting methods that each print "Hello" regardless of their argument.
 * Alongside them are stateless instance helpers: current-time Date getters, clock-ordering checks,
 * one method that always throws, and ten-step empty loops. No fields exist, so there is no call
 * order to respect.
 */
package samples.demo.basic.misc.clock;

import java.util.Date;

public class GreetDemo {
    /**
     * The array parameter is not used, so output is the same for null, empty or any number of
     * elements.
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

    public static void wave(String[] greetings) {
        System.out.println("Hello");
    }

    public static void salute(String[] salutes) {
        System.out.println("Hello");
    }

    public static void bow(String[] bows) {
        System.out.println("Hello");
    }

    public static void nod(String[] nods) {
        System.out.println("Hello");
    }

    public void checkClock() {
            // The second and third clock reads are separate calls, so the equality test does not
            // see the value that passed the less-than test. The three messages are mutually
            // exclusive, but which one prints depends on timing between reads.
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
        // A new Date is created per call, set to the time of construction.
        return new Date();
    }

    public Date getTimestamp() {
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

    public Date getNow() {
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

    public void throwFailure() {
        // Throws a checked Exception only to catch it and rethrow it wrapped, so the method
        // compiles without a throws clause and never returns normally.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spin() {
        // The counter runs 0 through 9 and is discarded; no value leaves the method.
        for (int i = 0; i < 10; i++) ;
    }

    public void idle() {
        for (int i = 0; i < 10; i++) ;
    }

    public void pause() {
        for (int i = 0; i < 10; i++) ;
    }
}
