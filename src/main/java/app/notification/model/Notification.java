/*
 * Carries the content and behaviour flags for one notification, built by chaining Builder calls
 * and then calling build(). Plain fields are copied into final fields, while the actions, options,
 * tags and extras collections start empty in the builder and are handed over by reference. As a
 * result, the built Notification and its builder share those collections. Unset strings and the
 * timestamp stay null, and unset booleans stay false.
 */
package app.notification.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Notification {
	public final List<Action> actions;
	public final String category;
	public final String color;
	public final String description;
	public final String group;
	public final List<Option> options;
	public final String icon;
	public final boolean ongoing;
	public final boolean silent;
	public final String subtitle;
	public final String sound;
	public final String ticker;
	public final String title;
	/**
	 * Boxed so a missing timestamp can be told apart from zero: it stays null unless setTimestamp
	 * is called.
	 */
	public final Long timestamp;
	public final boolean vibrate;
	public final List<String> tags;
	public final boolean autoCancel;
	public final Map<String, String> extras;

	private Notification(Builder builder) {
		// The list is not copied: an addAction on this builder after build() also appears in this
		// Notification's actions, and a second build() returns a Notification sharing the same
		// list.
		actions = builder.actions;
		category = builder.category;
		color = builder.color;
		description = builder.description;
		group = builder.group;
		options = builder.options;
		icon = builder.icon;
		silent = builder.silent;
		ongoing = builder.ongoing;
		subtitle = builder.subtitle;
		sound = builder.sound;
		ticker = builder.ticker;
		title = builder.title;
		timestamp = builder.timestamp;
		vibrate = builder.vibrate;
		tags = builder.tags;
		autoCancel = builder.autoCancel;
		extras = builder.extras;
	}

	public static Builder newBuilder() {
        return new Builder();
    }

	public static final class Builder {
		/**
		 * Collections are created here, so a Notification built without any add or put calls gets
		 * empty collections, not null ones.
		 */
		private List<Action> actions = new ArrayList<>();
		private String category;
		private String color;
		private String description;
		private String group;
		private List<Option> options = new ArrayList<>();
		private String icon;
		private boolean ongoing;
		private boolean silent;
		private String subtitle;
		private String sound;
		private String ticker;
		private String title;
		private Long timestamp;
		private boolean vibrate;
		private List<String> tags = new ArrayList<>();
		private boolean autoCancel;
		private Map<String, String> extras = new HashMap<>();

		private Builder() {
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Appends in call order and keeps duplicates; a null action is stored as given, since
		 * ArrayList accepts null.
		 */
		public Builder addAction(Action action) {
			actions.add(action);
			return this;
		}

		public Builder addOption(Option option) {
			options.add(option);
			return this;
		}

		public Builder setTimestamp(Long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder addTag(String tag) {
			tags.add(tag);
			return this;
		}

		/**
		 * A null key is ignored and the builder returned unchanged; a null value is stored, since
		 * HashMap permits it. A repeated key replaces the earlier value, e.g. putExtra("a","1")
		 * then putExtra("a","2") leaves "a" mapped to "2".
		 */
		public Builder putExtra(String key, String value) {
			if(key == null) return this;
			extras.put(key, value);
			return this;
		}

		public Builder setSilent(boolean silent) {
			this.silent = silent;
			return this;
		}

		public Notification build() {
			return new Notification(this);
		}

		public Builder setSubtitle(String subtitle) {
			this.subtitle = subtitle;
			return this;
		}

		public Builder setVibrate(boolean vibrate) {
			this.vibrate = vibrate;
			return this;
		}

		public Builder setSound(String sound) {
			this.sound = sound;
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			this.autoCancel = autoCancel;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			this.ongoing = ongoing;
			return this;
		}

		public Builder setTicker(String ticker) {
			this.ticker = ticker;
			return this;
		}

		public Builder setGroup(String group) {
			this.group = group;
			return this;
		}

		public Builder setCategory(String category) {
			this.category = category;
			return this;
		}

		public Builder setColor(String color) {
			this.color = color;
			return this;
		}

		public Builder setIcon(String icon) {
			this.icon = icon;
			return this;
		}
	}
}
