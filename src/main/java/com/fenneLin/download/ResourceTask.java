/*
 * Collects a named resource's attributes into a lazily created ContentInfo, and gives each
 * instance an id from a static counter.
 */
package com.fenneLin.download;

//----------------
public final class ResourceTask {

	/**
	 * Ids start at 1; once the counter reaches Long.MAX_VALUE, every later id is 0.
	 */
	private static long nextId = 0;

	public long id = generateId();
	public String name = null;
	public ContentInfo info = null;
	public byte type = 0;
	public boolean visible = false;
	//加载状态
	public byte state = 0;

	public ResourceTask() {

	}

	public ResourceTask(String name, byte type, boolean visible) {
		this.name = name;
		this.info = null;
		this.type = type;
		this.visible = visible;
		this.state = 0;
	}

	public final void setValue(byte attr, Object value) {
		if (info == null)
			info = new ContentInfo();
		
		// Codes 10, 15, 37 and 38 set path, subtitle or title, or append a tag; any other code
		// still creates info but stores nothing.
		switch (attr) {
		case 10:
			info.path = (String) value;
			break;
		case 15:
			info.subtitle = (String) value;
			break;
		case 37:
			info.title = (String) value;
			break;
		case 38:
			info.tags.add((String) value);
			break;
		default:
			break;
		}
	}

	public final void mergeFrom(ResourceTask task) {
		if (info == null)
			info = new ContentInfo();
		// Fields already set are kept and only missing ones are copied, while tags are always
		// appended, duplicates included.
		if (task.info != null) {
			if (info.subtitle == null)
				info.subtitle = task.info.subtitle;
			if (info.title == null)
				info.title = task.info.title;
			if (info.path == null)
				info.path = task.info.path;
			info.tags.addAll(task.info.tags);
		}
	}

	public final boolean isLoaded() {
		return state == 1 || state == 2;
	}

	private static long generateId() {
		if (nextId < Long.MAX_VALUE)
			return ++nextId;
		return 0;
	}
}
