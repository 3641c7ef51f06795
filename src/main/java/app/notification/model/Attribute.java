/*
 * Describes one input field: its kind, label, hint, default value and required flag, assembled
 * through a Builder. newBuilder(kind) fixes the kind when the builder is created, and no setter
 * can change it afterwards. The remaining setters chain, and any not called leave null or false in
 * the built Attribute.
 */
package app.notification.model;

public class Attribute {

	public static final int KIND_TEXT = 1;
	public static final int KIND_TOGGLE = 2;
	public static final int KIND_LIST = 3;
	public static final int KIND_NUMBER = 4;

    public final String label;
    public final boolean required;
    public final String hint;
	public final int kind;
	public final String defaultValue;

    private Attribute(Builder builder) {
        label = builder.label;
        required = builder.required;
        hint = builder.hint;
		kind = builder.kind;
		defaultValue = builder.defaultValue;
    }

	/**
	 * The kind is not checked against the KIND_ constants; any int, such as 0 or 7, is stored as
	 * given.
	 */
	public static Builder newBuilder(int kind) {
        return new Builder(kind);
    }

    public static final class Builder {
        private String label;
        private boolean required;
        private String hint;
		/**
		 * Final and set only in the constructor, so every Attribute from this builder shares one
		 * kind.
		 */
		private final int kind;
		private String defaultValue;

		private Builder(int kind) {
			this.kind = kind;
		}

		public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }

        public Attribute build() {
            return new Attribute(this);
        }

		public Builder setDefaultValue(String value) {
			defaultValue = value;
			return this;
		}

		public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }
    }
}
