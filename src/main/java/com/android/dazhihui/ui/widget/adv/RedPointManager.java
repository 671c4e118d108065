package com.android.dazhihui.ui.widget.adv;

import android.util.SparseArray;

import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.model.stock.RedPointVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that queues red-point texts per type and pushes them to registered items. A text
 * counts as read once it is stored in LocalSettingsDb under the key type+text.
 */
public class RedPointManager {
	private static RedPointManager instance;
	
	public static Map<String, RedPointVo> pointsMain = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsSub = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsMine = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsTrade = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsNews = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsNotice = new ConcurrentHashMap<String, RedPointVo>();
	public static Map<String, RedPointVo> pointsOther = new ConcurrentHashMap<String, RedPointVo>();
	
	public static abstract class RedPointItem {
		private int type;
		private String text;
		
		public RedPointItem(int type) {
			this.type = type;
		}
		
		public abstract void onTextChanged();
		
		/**
		 * onTextChanged fires on every call, even when the text is the same as before.
		 */
		public void setText(String text) {
			this.text = text;
			onTextChanged();
		}
		
		public abstract void onSaved();
		
		/**
		 * Uses the same type+text key that isRedPointRead checks, so a text saved here reads back
		 * as read. onSaved runs after the store is closed.
		 */
		public void saveText(String text) {
			LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
			localSettingsDb.putString(type + text, text);
			localSettingsDb.close();
			onSaved();
		}
	}
	
	public static int TYPE_MAIN = 10;
	public static int TYPE_SUB = 11;
	public static int TYPE_MINE = 12;
	public static int TYPE_TRADE = 20;
	public static int TYPE_NEWS = 30;
	public static int TYPE_NOTICE = 40;
	public static int TYPE_OTHER = 50;
	
	public ArrayList<RedPointItem> items = new ArrayList<RedPointItem>();
	public ArrayList<RedPointListener> listeners = new ArrayList<RedPointListener>();
	
	SparseArray<List<String>> textsByType = new SparseArray<List<String>>();
	
	public interface RedPointListener {
		void onRedPointChanged(int type);
	}
	
	private RedPointManager() {
	}
	
	public static RedPointManager getInstance() {
		if (instance == null) {
			instance = new RedPointManager();
		}
		return instance;
	}

	/**
	 * Registering the same item twice does nothing. A new item is replayed every pending text of
	 * its type in queue order, so it ends up showing the last one.
	 */
	public void addItem(RedPointItem item) {
		if (!items.contains(item)) {
			int type = item.type;
			items.add(item);
			
			int index = textsByType.indexOfKey(type);
			if (index > -1) {
				List<String> list = textsByType.valueAt(index);
				
				Iterator<String> it = list.iterator();
				while (it.hasNext()) {
					item.setText(it.next());
				}
			}
		}
	}
	
	public void removeItem(RedPointItem item) {
		items.remove(item);
	}
	
	/**
	 * Null or already-read texts are dropped before queuing. An unread text that is added twice is
	 * queued twice.
	 */
	public void addRedPoint(int type, String text) {
		if (isRedPointRead(type, text)) {
			return;
		}
		
		int index = textsByType.indexOfKey(type);
		if (index > -1) {
			List<String> list = textsByType.valueAt(index);
			list.add(text);
		} else {
			List<String> list = new ArrayList<String>();
			list.add(text);
			textsByType.put(type, list);
		}
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == type) {
				items.get(i).setText(text);
			}
		}
	}
	
	/**
	 * Drops every pending text of the type. The text to check is taken from the first matching
	 * item; if it is null or already read, nothing is saved. Otherwise each matching item saves
	 * its own text.
	 */
	public void clearRedPoint(int type) {
		int index = textsByType.indexOfKey(type);
		if (index > -1) {
			textsByType.removeAt(index);
		}
		
		String text = null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == type) {
				text = items.get(i).text;
				break;
			}
		}
		
		if (isRedPointRead(type, text)) {
			return;
		}
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == type) {
				items.get(i).saveText(items.get(i).text);
			}
		}
	}
	
	/**
	 * Removes one occurrence of the text. An emptied list is dropped, so indexOfKey reports the
	 * type as absent afterwards. The text is then saved as read through each item of this type.
	 */
	public void removeRedPoint(int type, String text) {
		int index = textsByType.indexOfKey(type);
		if (index > -1) {
			List<String> list = textsByType.valueAt(index);
			list.remove(text);
			if (list.size() == 0) {
				textsByType.removeAt(index);
			}
		}
		
		if (isRedPointRead(type, text)) {
			return;
		}
		
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == type) {
				items.get(i).saveText(text);
			}
		}
	}
	
	/**
	 * A null id counts as read. Key example: type 12 and id "7" give key "127", holding "7".
	 */
	public static boolean isRedPointRead(int type, String msgId) {
		if (msgId == null) {
			return true;
		}
		
		LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
		String savedId = localSettingsDb.getString(type + msgId);
		localSettingsDb.close();
		
		return msgId.equals(savedId);
	}
	
	public static void saveRedPoint(int type, String msgId) {
		LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
		localSettingsDb.putString(type + msgId, msgId);
		localSettingsDb.close();
	}
	
	public void addListener(RedPointListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(RedPointListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * The add, clear and remove methods above do not call this, so callers must notify listeners
	 * themselves.
	 */
	public void notifyListeners(int type) {
		if (listeners.size() > 0) {
			Iterator<RedPointListener> it = listeners.iterator();
			while (it.hasNext()) {
				it.next().onRedPointChanged(type);
			}
		}
	}
	
}
