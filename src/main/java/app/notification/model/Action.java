/*
 * Holds six string fields describing an action, built through a fluent Builder whose setters each
 * return the same builder so calls can chain before build(). Any field whose setter is never
 * called stays null, and calling a setter twice keeps only the last value.
 */
package app.notification.model;

public class Action {

	public final String key;
	public final String label;
	public final String iconUrl;
	public final String uri;
	public final String intent;
	public final String tag;

	/**
	 * Copies each builder field once, so later setter calls on the same builder don't change an
	 * Action already built.
	 */
	private Action(Builder builder) {
        label = builder.label;
        iconUrl = builder.iconUrl;
		uri = builder.uri;
		intent = builder.intent;
		tag = builder.tag;
		key = builder.key;
	}

	public static Builder newBuilder() {
        return new Builder();
    }

	public static final class Builder {
		private String label;
		private String iconUrl;
		private String uri;
		private String intent;
		private String key;
		private String tag;

		private Builder() {
		}

		public Builder setIntent(String intent) {
			this.intent = intent;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setUri(String uri) {
			this.uri = uri;
			return this;
		}

		public Builder setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
			return this;
		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

		public Action build() {
			return new Action(this);
		}
    }
}
