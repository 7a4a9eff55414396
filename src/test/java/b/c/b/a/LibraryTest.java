/*
 * Robolectric tests for the generated resource-id tables, for calls made through Binder objects,
 * and for task chaining on an executor. The Binder tests use fake remote Binders that enforce the
 * interface token and record what arrives, so each call's code, argument order and reply handling
 * can be checked. Each test builds its own fakes, so no state is shared between tests.
 */
package b.c.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import b.c.b.a.e.b.d;
import b.c.b.a.e.d.e0;
import b.c.b.a.e.d.g0;
import b.c.b.a.g.c_2;
import b.c.b.a.g.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric supplies working Binder and Parcel implementations; the plain Android stubs would
 * throw on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Reads every declared field as a static int, in the order getDeclaredFields reports them; a
     * field that is not static, or whose type cannot widen to int, makes getInt throw.
     */
    static List<Integer> ids(Class<?> table) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field field : table.getDeclaredFields()) {
            ids.add(field.getInt(null));
        }
        return ids;
    }

    @Test
    public void idTablesGiveEachNameADistinctRisingId() throws IllegalAccessException {
        for (Class<?> table : new Class<?>[] {DrawableIds.class, LayoutIds.class, StringIds.class}) {
            List<Integer> ids = ids(table);
            for (int i = 1; i < ids.size(); i++) {
                assertTrue(table.getSimpleName() + " at " + i, ids.get(i) > ids.get(i - 1));
            }
        }
        List<Integer> drawables = ids(DrawableIds.class);
        // Strictly rising ids already rule out duplicates; pinning the first, last and two named
        // ids also catches a table that shifted as a whole while staying in order.
        assertEquals(2131099649, (int) drawables.get(0));
        assertEquals(2131099856, (int) drawables.get(drawables.size() - 1));
        assertEquals(2131099733, DrawableIds.abc_textfield_search_material);
        assertEquals(2131099753, DrawableIds.btn_checkbox_checked_mtrl);
    }

    /** The remote side: checks the token, records the code and answers as the service would. */
    static class Remote extends Binder {
        final String descriptor;
        /**
         * Last transaction code seen, read by the test after each call to learn which code went
         * out.
         */
        int code;
        /**
         * Once set, every transaction answers with this exception instead of data.
         */
        RuntimeException failure;

        Remote(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Throws SecurityException if the caller wrote a different token, so a wrong
            // descriptor fails the test.
            data.enforceInterface(descriptor);
            this.code = code;
            if (failure != null) {
                // The exception goes into the reply, and the calling side reads it back and
                // rethrows it as the same type with the same message.
                reply.writeException(failure);
                return true;
            }
            reply.writeNoException();
            // Fixed answers: code 1 returns "id-42", code 2 echoes the int it was sent, code 6
            // returns 1; any other code gets only the no-exception header.
            if (code == 1) {
                reply.writeString("id-42");
            } else if (code == 2) {
                reply.writeInt(data.readInt());
            } else if (code == 6) {
                reply.writeInt(1);
            }
            return true;
        }
    }

    @Test
    public void adIdProxyWritesTheTokenAndArgumentsAndReadsTheReply() throws RemoteException {
        Remote remote = new Remote("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        d service = new d(remote);
        assertEquals("id-42", service.l1());
        assertEquals(1, remote.code);
        assertTrue(service.b0());
        assertEquals(6, remote.code);
        // Code 2 echoes its argument, so true and false coming back unchanged shows the boolean
        // went out as 1 and 0.
        assertTrue(service.f(true));
        assertFalse(service.f(false));
        assertEquals(2, remote.code);

        // From here on the remote answers with an exception, and the call is expected to rethrow
        // it rather than return.
        remote.failure = new IllegalStateException("refused");
        try {
            service.l1();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("refused", e.getMessage());
        }

        Remote base = new Remote("some.Descriptor");
        // A second remote under its own descriptor: withInt writes 7 into the parcel sent under
        // code 2, whose echo must bring 7 back.
        Parcel reply = new b.c.b.a.e.c.a_2(base, "some.Descriptor").a(2, withInt(new b.c.b.a.e.c.a_2(base, "some.Descriptor").i0(), 7));
        assertEquals(7, reply.readInt());
        reply.recycle();
    }

    static Parcel withInt(Parcel parcel, int value) {
        parcel.writeInt(value);
        return parcel;
    }

    @Test
    public void measurementProxyWritesArgumentsInOrderUnderEachCode() {
        String descriptor = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";
        List<Object> seen = new ArrayList<>();
        Binder activity = new Binder();
        b.c.b.a.c.a_2 wrapper = () -> activity;
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface(descriptor);
                seen.add(code);
                if (code == 4) {
                    seen.add(data.readString());
                    seen.add(data.readString());
                    seen.add(data.readStrongBinder());
                    seen.add(data.readInt());
                    seen.add(data.readLong());
                } else if (code == 1) {
                    seen.add(data.readStrongBinder());
                    seen.add(data.readInt());
                    seen.add(data.readBundle().getString("key"));
                    seen.add(data.readLong());
                } else if (code == 5) {
                    // Code 5 is the only one that throws, and the last call is expected to surface
                    // this as a RemoteException.
                    throw new RemoteException("gone");
                }
                reply.writeNoException();
                return true;
            }
        };
        e0 service = new e0(remote);
        service.a("app", "event", wrapper, true, 99L);
        Bundle params = new Bundle();
        params.putString("key", "value");
        service.a(wrapper, new g0(params), 7L);
        // Expected order: code 4 with two strings, the wrapper's Binder, true read as the int 1
        // and the long 99; then code 1 with the Binder, an int 1, the bundle's "value" and the
        // long 7.
        assertEquals(List.of(4, "app", "event", activity, 1, 99L, 1, activity, 1, "value", 7L), seen);
        try {
            service.a("app", "name", true, null);
            fail();
        } catch (Throwable failure) {
            assertTrue(failure instanceof RemoteException);
        }
    }

    @Test
    public void continuationRunsOnTheExecutorAndCompletesTheNextTask() throws InterruptedException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        g<Integer> task = new g<>();
        g<String> next = new g<>();
        task.a(new c_2<Integer, String>(executor, t -> {
            ranOn.set(Thread.currentThread());
            return "n=" + t.b();
        }, next));
        task.b(41);

        IllegalStateException thrown = new IllegalStateException("no");
        g<Integer> failing = new g<>();
        g<String> failed = new g<>();
        failing.a(new c_2<Integer, String>(executor, t -> {
            throw thrown;
        }, failed));
        failing.b(1);
        // Shutting down and awaiting termination makes both submitted continuations finish before
        // any result is read.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals("n=41", next.b());
        assertNotSame(Thread.currentThread(), ranOn.get());
        // The exception thrown inside the continuation must reach the next task as the very same
        // object.
        assertSame(thrown, failed.a());
    }
}
