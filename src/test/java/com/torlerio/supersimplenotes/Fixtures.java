/*
 * Helpers shared by every test class. freshDatabase resets the database singleton, idleUntil and
 * await poll the main looper for work finished on other threads, and render turns a note list into
 * one comparable string. The class holds no state of its own.
 */
package com.torlerio.supersimplenotes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Shared by the tests: a fresh database for each test, and waits for other threads. */
final class Fixtures {
    private Fixtures() {
    }

    /** Robolectric keeps static state between tests, so the shared helper is dropped. */
    static NoteDatabase freshDatabase(android.content.Context context) throws Exception {
        // Reflection is needed because the singleton field is private. Closing before nulling
        // releases the previous test's connection, and getInstance then builds a new one.
        Field instance = NoteDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((NoteDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
        return NoteDatabase.getInstance(context);
    }

    /** Runs the main looper until the condition holds (loaders and tasks finish elsewhere). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep, so a condition that never holds fails after
        // roughly five seconds plus idle time. The sleep lets background threads advance between
        // idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static <T> T await(final Task<T> task) throws Exception {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** One word a row: #header, | closes a group, . ends the list, else title:colour. */
    static String render(ArrayList<Note> notes) {
        StringBuilder sb = new StringBuilder();
        for (Note note : notes) {
            // Example: header "Today", note "beta" of colour 1, a closing marker and an end marker
            // render as "#Today beta:1 | ."; trim drops the trailing space, so an empty list gives
            // "".
            sb.append(note.isHeader() ? "#" + note.getHeader() : note.isMarker() ? (note.closesGroup() ? "|" : ".")
                    : note.getTitle() + ":" + note.getColor()).append(' ');
        }
        return sb.toString().trim();
    }
}
