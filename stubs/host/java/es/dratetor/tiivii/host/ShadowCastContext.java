// Stand-in for the Cast framework of Google Play services, which a device has and Robolectric
// lacks: a CastContext with no Cast devices around. Registered in robolectric.properties.
package es.dratetor.tiivii.host;

import android.content.Context;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import sun.misc.Unsafe;

@Implements(value = CastContext.class, isInAndroidSdk = false)
public class ShadowCastContext {
  private static CastContext shared;

  @Implementation
  public static CastContext getSharedInstance(Context context) throws Exception {
    if (shared == null) {
      Field field = Unsafe.class.getDeclaredField("theUnsafe");
      field.setAccessible(true);
      shared = (CastContext) ((Unsafe) field.get(null)).allocateInstance(CastContext.class);
    }
    return shared;
  }

  @Implementation
  protected int getCastState() {
    return CastState.NO_DEVICES_AVAILABLE;
  }

  @Implementation
  protected void addCastStateListener(CastStateListener listener) {
    listener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE);
  }

  @Implementation
  protected void removeCastStateListener(CastStateListener listener) {}
}
