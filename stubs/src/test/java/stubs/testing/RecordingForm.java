package stubs.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A form for the parts' tests that records each event it receives as "Name[args]", marked
 * " off the UI thread" where it came on another thread.
 */
public class RecordingForm extends Form {
  public final List<String> events = new CopyOnWriteArrayList<>();

  @Override
  public boolean dispatchEvent(Component component, String eventName, Object[] args) {
    boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
    events.add(eventName + Arrays.asList(args) + (onUiThread ? "" : " off the UI thread"));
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
