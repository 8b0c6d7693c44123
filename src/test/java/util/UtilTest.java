/*
 * Tests three helpers: StackTraces.getFullStackTrace on a cause chain and on null; ReflectionUtils
 * reading a private field through the superclass chain and listing fields by type; and
 * BlockingCallback waking a thread that waits on a shared lock while recording the outcome in an
 * AtomicBoolean. The nested Base and Child classes give the reflection tests a private inherited
 * field and fields that hold different kinds of values.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class UtilTest {

    /**
     * The private field lives here, so the helper must climb from Child to Base to reach it.
     */
    static class Base {
        private final String primaryCpuAbi = "arm64-v8a";
    }

    static class Child extends Base {
        /**
         * Declared as Object but holding a String, and the expected list still contains it, so
         * getFieldsOfType matches the field's value, not its declared type.
         */
        Object name = "child";
        /**
         * A null value, which the expected list leaves out.
         */
        Object none = null;
    }

    @Test
    public void stackTraceListsCauseChain() {
        String trace = StackTraces.getFullStackTrace(new RuntimeException("outer", new IllegalStateException("inner")));
        // The outer message must appear before the cause's class and message, so the wrapper is
        // printed first and its cause after it.
        assertTrue(trace.indexOf("outer") < trace.indexOf("IllegalStateException: inner"));
        // Null input gives null, not an empty string.
        assertNull(StackTraces.getFullStackTrace(null));
    }

    @Test
    public void reflectionFindsInheritedFieldAndFieldsOfType() throws Exception {
        assertEquals("arm64-v8a", ReflectionUtils.getPrimaryCpuAbi(new Child()));
        List<Field> strings = ReflectionUtils.getFieldsOfType(new Child(), String.class);
        // Order counts: the subclass's own field comes before the inherited one.
        assertEquals(Arrays.asList(Child.class.getDeclaredField("name"), Base.class.getDeclaredField("primaryCpuAbi")), strings);
    }

    @Test(expected = IllegalArgumentException.class)
    public void reflectionFailsWithoutField() {
        // A Class object has no primaryCpuAbi field anywhere in its hierarchy, so the helper must
        // throw rather than return a value.
        ReflectionUtils.getPrimaryCpuAbi(Object.class);
    }

    @Test
    public void blockingCallbackWakesWaiterWithOutcome() throws Exception {
        AtomicBoolean success = new AtomicBoolean();
        Object lock = new Object();
        BlockingCallback callback = new BlockingCallback(success, lock);
        // The lock is taken before the thread starts, so a notify made under the same lock cannot
        // happen until wait has released it.
        synchronized (lock) {
            new Thread(() -> callback.onSuccess("ok")).start();
            // The 2000 ms limit stops the test from hanging if no notify comes; the flag is
            // checked either way.
            lock.wait(2000);
        }
        assertTrue(success.get());
        synchronized (lock) {
            // The same callback is used a second time, and onFailure must set the flag back to
            // false after the earlier success.
            new Thread(() -> callback.onFailure(new Exception("down"))).start();
            lock.wait(2000);
        }
        assertFalse(success.get());
    }
}
