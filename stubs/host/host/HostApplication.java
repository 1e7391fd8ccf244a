package host;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.ttalbum.AlbumApplication;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.util.PublicWay;
import com.raldetix.ttalbum.data.db.StorIOSQLiteFactory;
import com.raldetix.ttalbum.data.net.RestClient;
import com.raldetix.ttalbum.data.repositiory.InfoDataRepository;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.data.repositiory.datasource.MemImageDataStore;
import com.raldetix.ttalbum.data.resolver.StorIOContentResolverFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for tests and the launcher: before the app starts, the device already has its
 * media provider (the stand-in), mounted storage and a device id, and the app starts in a new process. Then the
 * app's own application class runs.
 */
public class HostApplication extends AlbumApplication {

    public static final String DEVICE_ID = "860000000000001";

    @Override
    public void onCreate() {
        newProcess();
        MediaProvider.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        super.onCreate();
    }

    /**
     * Robolectric runs every test in one process, where a device starts the app in a new one: the
     * app's singletons and caches start empty again, as in a new process. The last process's
     * background work ends first: an update of the photo store that it started finishes, and its
     * schedulers stop, so that nothing of it reaches the new one.
     */
    private static void newProcess() {
        try {
            long end = System.currentTimeMillis() + 5000;
            while (MemImageDataStore.getInstance().isUpdating() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Schedulers.reset();
            setStatic(PhotoDataRepository.class, "instance", fresh(PhotoDataRepository.class));
            setStatic(InfoDataRepository.class, "instance", fresh(InfoDataRepository.class));
            setStatic(StorIOSQLiteFactory.class, "storIOSQLite", null);
            setStatic(StorIOContentResolverFactory.class, "storIOContentResolver", null);
            setStatic(com.raldetix.ttalbum.data.resolver.AlbumHelper.class, "instance", null);
            setStatic(com.raldetix.ttalbum.util.AlbumHelper.class, "instance", null);
            setStatic(RestClient.class, "api", null);
            setStatic(Glide.class, "glide", null);
            setStatic(MainActivity.class, "mPagerAdapter", null);
            setStatic(MainActivity.class, "context", null);
            setStatic(MainActivity.class, "isExit", false);
            setStatic(DebouncingOnClickListener.class, "enabled", true);
            PublicWay.activityList.clear();
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy();
            }
            MemImageDataStore mem = MemImageDataStore.getInstance();
            Field update = MemImageDataStore.class.getDeclaredField("updateSubscriber");
            update.setAccessible(true);
            if (update.get(mem) != null) {
                ((Subscriber<?>) update.get(mem)).unsubscribe();
            }
            copyFields(fresh(MemImageDataStore.class), mem);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T fresh(Class<T> cls) throws ReflectiveOperationException {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        for (Field field : from.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        }
    }
}
