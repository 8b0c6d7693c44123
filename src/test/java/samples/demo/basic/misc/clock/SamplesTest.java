/*
 * Captures System.out while GreetDemo.sayHello(null) and ClockDemo.checkClock run, expecting
 * "Hello" as the first of exactly two printed lines. It then expects each of four fault methods to
 * throw a RuntimeException whose cause has the message "Failed".
 */
package samples.demo.basic.misc.clock;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SamplesTest {

    @Test
    public void greetersPrintHelloAndFaultsWrapFailed() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, and the finally block puts back the original stream even when a demo
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            GreetDemo.sayHello(null);
            new ClockDemo().checkClock();
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, so both "\n" and "\r\n" line ends split the same way.
        assertEquals("Hello", printed.toString().split("\\R")[0]);
        assertEquals(2, printed.toString().split("\\R").length);
        for (Runnable fault : new Runnable[] {new ThrowDemo()::throwFailure, new FaultDemo()::failNow,
                new ErrorDemo()::raiseError, new MixedDemo()::triggerFault}) {
            try {
                fault.run();
            } catch (RuntimeException e) {
                assertEquals("Failed", e.getCause().getMessage());
                continue;
            }
            // Reached only when run returns normally; a thrown non-RuntimeException is not caught
            // and fails the test as an error.
            throw new AssertionError("no exception");
        }
    }
}
