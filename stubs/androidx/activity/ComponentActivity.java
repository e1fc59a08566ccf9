// Stand-in for AndroidX Activity's androidx.activity.ComponentActivity (published only as an AAR off
// Maven Central): an Activity that is a LifecycleOwner, its lifecycle moved by the activity's own
// callbacks and its observers told each event.
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity implements LifecycleOwner {
	private final ActivityLifecycle lifecycle = new ActivityLifecycle(this);

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycle.handle(Lifecycle.Event.ON_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycle.handle(Lifecycle.Event.ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycle.handle(Lifecycle.Event.ON_RESUME);
	}

	@Override
	protected void onPause() {
		lifecycle.handle(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		lifecycle.handle(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		lifecycle.handle(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
	}

	private static final class ActivityLifecycle extends Lifecycle {
		private final LifecycleOwner owner;
		private final List<LifecycleObserver> observers = new ArrayList<>();
		private State state = State.INITIALIZED;

		ActivityLifecycle(LifecycleOwner owner) {
			this.owner = owner;
		}

		void handle(Event event) {
			state = event.getTargetState();
			for (LifecycleObserver observer : new ArrayList<>(observers)) {
				dispatch(observer, event);
			}
		}

		private void dispatch(LifecycleObserver observer, Event event) {
			// An observer that is both a LifecycleEventObserver and a DefaultLifecycleObserver
			// gets only onStateChanged in this stub, whereas AndroidX calls both.
			if (observer instanceof LifecycleEventObserver) {
				((LifecycleEventObserver) observer).onStateChanged(owner, event);
			} else if (observer instanceof DefaultLifecycleObserver) {
				DefaultLifecycleObserver o = (DefaultLifecycleObserver) observer;
				switch (event) {
					case ON_CREATE: o.onCreate(owner); break;
					case ON_START: o.onStart(owner); break;
					case ON_RESUME: o.onResume(owner); break;
					case ON_PAUSE: o.onPause(owner); break;
					case ON_STOP: o.onStop(owner); break;
					case ON_DESTROY: o.onDestroy(owner); break;
					default: break;
				}
			}
		}

		@Override
		public void addObserver(@NonNull LifecycleObserver observer) {
			// Adding the same observer twice here stores it twice and sends it each event twice;
			// AndroidX's LifecycleRegistry ignores an observer already added.
			observers.add(observer);
			// A late observer is brought up to the current state, event by event.
			for (Event event : new Event[]{Event.ON_CREATE, Event.ON_START, Event.ON_RESUME}) {
				if (!state.isAtLeast(event.getTargetState())) {
					break;
				}
				dispatch(observer, event);
			}
		}

		@Override
		public void removeObserver(@NonNull LifecycleObserver observer) {
			observers.remove(observer);
		}

		@NonNull
		@Override
		public State getCurrentState() {
			return state;
		}
	}
}
