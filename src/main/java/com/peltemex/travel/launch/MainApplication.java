/*
 * The application object: it keeps a static singleton, initialises the push SDK, map SDK, bitmap
 * cache and image loader in onCreate, and only then sets the ready flags. It also serves as a
 * static message bus, where handlers registered under string keys receive broadcast or targeted
 * messages. A separate pending-message list is pruned on each register and unregister; on
 * register, entries aimed at the new key are delivered to it.
 */
package com.peltemex.travel.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.peltemex.travel.R;
import com.peltemex.travel.storage.StorageDirProvider;
import com.peltemex.utils.DebugConfig;
import com.peltemex.utils.bitmapcache.BitmapLruCache;
import com.peltemex.utils.bitmapcache.BitmapLruCacheBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainApplication extends Application {
	public static final String TAG = MainApplication.class.getSimpleName();
	private Activity currentActivity; // 纪录
	public static boolean isReady = false;

	public static byte counter = 0;

	/**
	 * A concurrent map lets broadcastMessage and sendMessage iterate without locking while the
	 * synchronized register and unregister calls modify it.
	 */
	private static Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	public static Bundle extras;

	/**
	 * A plain LinkedList; the shown code reaches it only through processPendingMessages, which
	 * runs inside the synchronized register and unregister methods.
	 */
	private static List<PendingMessage> pendingMessages = new LinkedList<PendingMessage>();

	private static MainApplication instance = null;
	private ImageLoaderConfiguration imageLoaderConfig;
	private BitmapLruCache bitmapCache;
	private boolean appReady = false;
	private boolean resumed = true;
	private boolean imageLoaderReady = false;

	public static MainApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	public static void broadcastMessage(int msgWhat, Bundle data) {
		if (handlers == null) {
			Log.d(TAG, "没有Handler可以接受消息, what:" + msgWhat);
			return;
		}
		Message msg;
		for (Handler h : handlers.values()) {
			// Each handler gets its own pooled Message, because a Message can be queued only once,
			// but all of them share the same Bundle.
			msg = Message.obtain();
			msg.what = msgWhat;
			msg.setData(data);
			h.sendMessageDelayed(msg, 0l);
		}
	}

	/**
	 * Walks the pending list once. Expired entries are dropped whatever the event type; for
	 * NEW_HANDLER, entries targeting key are sent to the handler now registered and removed;
	 * REMOVE_HANDLER drops entries for key undelivered; NEW_ASYN_MESSAGE only prunes. Removals are
	 * collected and applied after the loop, since removing inside a for-each throws
	 * ConcurrentModificationException.
	 */
	private static void processPendingMessages(PeddingMsgType msgType,
			String key) {
		if (pendingMessages.size() <= 0)
			return;
		// elapsedRealtime counts from boot, including sleep, so expireTime must be on that clock.
		// For example, an entry expiring at 5000 is dropped undelivered when now is 6000.
		long currentTime = SystemClock.elapsedRealtime();

		List<PendingMessage> needRemoved = new ArrayList<PendingMessage>();
		for (PendingMessage message : pendingMessages) {
			if (message.expireTime < currentTime) {
				needRemoved.add(message);
			} else {
				switch (msgType) {
				case NEW_ASYN_MESSAGE:
					break;
				case NEW_HANDLER:
					// key must be non-null whenever any unexpired entry is pending, or equals
					// throws.
					if (key.equals(message.target)) {
						needRemoved.add(message);
						Handler h = handlers.get(key);
						if (h != null)
							h.sendMessage(message.msg);
					}
					break;
				case REMOVE_HANDLER:
					if (key.equals(message.target))
						needRemoved.add(message);
					break;
				}
			}
		}
		if (needRemoved.size() > 0)
			pendingMessages.removeAll(needRemoved);
	}

	public static synchronized void unregisterHandler(String key) {
		if (handlers != null && handlers.containsKey(key))
			handlers.remove(key);
		// Runs after the removal, so pending entries for the key are discarded rather than
		// delivered.
		processPendingMessages(PeddingMsgType.REMOVE_HANDLER, key);
	}

	public static synchronized void registerHandler(String key, Handler handler) {
		if (handlers == null)
			handlers = new HashMap<String, Handler>();
		// put replaces any handler already stored under the same key.
		handlers.put(key, handler);
		// 有消息没有
		processPendingMessages(PeddingMsgType.NEW_HANDLER, key);
	}

	public static void sendMessage(String[] targets, int msgWhat, Bundle data) {
		Message msg;
		for (String name : targets) {
			msg = Message.obtain();
			msg.what = msgWhat;
			msg.setData(data);
			// Targets with no registered handler are skipped silently, and the obtained Message is
			// left unused.
			if (handlers != null && handlers.containsKey(name))
				handlers.get(name).sendMessageDelayed(msg, 0l);
		}
	}

	public final void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public final BitmapLruCache getBitmapCache() {
		return bitmapCache;
	}

	public final boolean isResumed() {
		return resumed;
	}

	public final Activity getCurrentActivity() {
		return currentActivity;
	}

	public final boolean isAppReady() {
		return appReady;
	}

	public final void resetAppReady() {
		// onCreate sets this flag only after every init step has finished, so clearing it marks
		// the app as not ready until that runs again.
		appReady = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(this);

		instance = this;
		if (DebugConfig.DEBUG)
			com.peltemex.travel.common.base.DebugTool.get(getApplicationContext()).start();
		// The cache path is the storage directory path plus the cached_folder string with no
		// separator inserted, so any separator has to come from the resource string.
		StringBuilder sdcardDir = new StringBuilder(
				StorageDirProvider.get(getApplicationContext(), true).getPath())
				.append(getApplicationContext().getString(
						R.string.cached_folder));
		File cachedDir = new File(sdcardDir.toString());
		cachedDir.mkdirs();
		// get the default dir of the cached files of the image.

		BitmapLruCacheBuilder clb = new BitmapLruCacheBuilder(this);
		// Memory cache sized from the heap, plus a disk cache in cachedDir, which mkdirs has just
		// created if it was missing.
		clb.enableMemoryCache().setMemoryCacheSizeFromHeap();
		clb.enableDiskCache().setDiskCacheLocation(cachedDir);
		bitmapCache = clb.build();
		SDKInitializer.initialize(this);

		// Keeps one decoded size per image in memory, serves the newest requests first and names
		// disk cache files by an MD5 of the image URI.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.writeDebugLogs().build();

		// ImageLoader must be initialised before any image loading; the two flags below are set
		// only after this call.
		ImageLoader.getInstance().init(imageLoaderConfig);
		imageLoaderReady = true;
		appReady = true;

	}

}
