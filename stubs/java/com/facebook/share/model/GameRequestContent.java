// Stand-in for the Facebook Gaming Services SDK (not the real SDK): the content of a game request.
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;
    private final String title;
    private final String data;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        data = builder.data;
        filters = builder.filters;
    }

    @Override
    public String toString() {
        return "title=" + title + ", message=" + message + ", data=" + data + ", filters=" + filters;
    }

    public enum Filters {
        APP_USERS
    }

    public static final class Builder {
        private String message;
        private String title;
        private String data;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
