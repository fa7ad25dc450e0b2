package stubs.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A form for the parts' tests that records each event it receives as "Name[args]". */
public class RecordingForm extends Form {
  public final List<String> events = new CopyOnWriteArrayList<>();

  @Override
  public boolean dispatchEvent(Component component, String eventName, Object[] args) {
    events.add(eventName + Arrays.asList(args));
    return true;
  }

  /** Runs the main looper until an event starting with prefix arrives (10 s at most). */
  public String awaitEvent(String prefix) throws InterruptedException {
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (String event : events) {
        if (event.startsWith(prefix)) {
          return event;
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no " + prefix + " in " + events);
  }
}
