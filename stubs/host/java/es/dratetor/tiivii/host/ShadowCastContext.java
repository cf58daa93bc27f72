// Stand-in for the Cast framework of Google Play services, which a device has and Robolectric
// lacks: a CastContext whose Cast state the host sets (no Cast devices around unless a test
// connects one). Registered in robolectric.properties.
package es.dratetor.tiivii.host;

import android.content.Context;
import androidx.mediarouter.media.MediaRouteSelector;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = CastContext.class, isInAndroidSdk = false)
public class ShadowCastContext {
  private static CastContext shared;
  private static int castState = CastState.NO_DEVICES_AVAILABLE;
  private static final List<CastStateListener> listeners = new ArrayList<>();

  @Implementation
  public static CastContext getSharedInstance(Context context) {
    if (shared == null) {
      shared = Shadow.newInstanceOf(CastContext.class);
    }
    return shared;
  }

  /** What the Cast devices around report: e.g. CastState.CONNECTED once a session starts. */
  public static void setCastState(int state) {
    castState = state;
    for (CastStateListener listener : new ArrayList<>(listeners)) {
      listener.onCastStateChanged(state);
    }
  }

  @Implementation
  protected int getCastState() {
    return castState;
  }

  @Implementation
  protected MediaRouteSelector getMergedSelector() {
    return MediaRouteSelector.EMPTY;
  }

  @Implementation
  protected void addCastStateListener(CastStateListener listener) {
    listeners.add(listener);
    listener.onCastStateChanged(castState);
  }

  @Implementation
  protected void removeCastStateListener(CastStateListener listener) {
    listeners.remove(listener);
  }
}
