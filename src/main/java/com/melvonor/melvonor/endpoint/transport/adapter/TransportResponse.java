package com.melvonor.melvonor.endpoint.transport.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class represent the transport response from the server
 */
public class TransportResponse implements Serializable {
    /**
     * Gson-mapped departure. JSON keys are snake_case, as the SerializedName values show.
     */
    @SerializedName("coordinates")
    @Expose
    public Coordinates coordinates;

    @SerializedName("direction")
    @Expose
    public String direction;

    @SerializedName("icon")
    @Expose
    public Icon icon;

    @SerializedName("stop")
    @Expose
    public String stop;

    @SerializedName("time")
    @Expose
    public String time;

    @SerializedName("expected_time")
    @Expose
    public String expectedTime;

    /**
     * A primitive int, so an absent delayed_seconds reads as 0 and no delay is shown.
     */
    @SerializedName("delayed_seconds")
    @Expose
    public int delayedSeconds;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Constructor
     *
     * @param coordinates    the coordinates {@link Coordinates}
     * @param direction      the direction of the transport
     * @param icon           the icon representation of the transport {@link Icon}
     * @param stop           the stop location
     * @param delayedSeconds the delayed seconds
     * @param expectedTime   the expected time
     * @param time           the time
     * @param message        the message to user
     */
    public TransportResponse(Coordinates coordinates, String direction, Icon icon, String stop,
                      int delayedSeconds, String expectedTime, String time, String message) {
        this.coordinates = coordinates;
        this.direction = direction;
        this.icon = icon;
        this.stop = stop;
        this.delayedSeconds = delayedSeconds;
        this.expectedTime = expectedTime;
        this.time = time;
        this.message = message;
    }

    /**
     * @return {@link Coordinates}
     */
    public Coordinates getCoordinates() {
        // A null field yields a new empty Coordinates that is not stored.
        return coordinates == null ? new Coordinates() : coordinates;
    }

    /**
     * @return the direction of the transport
     */
    public String getDirection() {
        return direction == null ? "" : direction;
    }

    /**
     * @return {@link Icon}
     */
    public Icon getIcon() {
        // A null icon yields a new Icon with an empty type, which the adapter draws with the
        // square badge.
        return icon == null ? new Icon() : icon;
    }

    /**
     * @return the stop location
     */
    public String getStop() {
        return stop == null ? "" : stop;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time == null ? "" : time;
    }

    /**
     * @return the delayed seconds
     */
    public int getDelayedSeconds() {
        return delayedSeconds;
    }

    /**
     * @return the expected time
     */
    public String getExpectedTime() {
        return expectedTime == null ? "" : expectedTime;
    }

    /**
     * @return the message to user
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * Latitude and longitude are kept as strings and joined into the "lat,lon" tag without being
     * parsed as numbers.
     */
    public static class Coordinates implements Serializable {
        @SerializedName("latitude")
        @Expose
        public String latitude;

        @SerializedName("longitude")
        @Expose
        public String longitude;

        /**
         * Constructor default
         */
        public Coordinates() {
        }

        /**
         * Constructor
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         */
        public Coordinates(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * @return the latitude of a Point
         */
        public String getLatitude() {
            return latitude == null ? "" : latitude;
        }

        /**
         * @param latitude of a Point
         * @return {@link Coordinates}
         */
        public Coordinates setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * @return the longitude of a Point
         */
        public String getLongitude() {
            return longitude == null ? "" : longitude;
        }

        /**
         * @param longitude of a Point
         * @return {@link Coordinates}
         */
        public Coordinates setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * The getters turn null into "", so a null field equals an empty one. The null checks
         * therefore never fail here.
         */
        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Coordinates that = (Coordinates) o;

            if (getLatitude() != null ? !getLatitude().equals(that.getLatitude()) : that.getLatitude() != null)
                return false;
            return getLongitude() != null ? getLongitude().equals(that.getLongitude()) : that.getLongitude() == null;
        }

        @Override
        public String toString() {
            // Reads the raw fields, so null values print as "null" rather than "".
            return "Coordinates{" +
                    "latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    '}';
        }
    }

    /**
     * Badge data for a line: the colours are hex without '#', and the type is the badge shape the
     * adapter picks.
     */
    public static class Icon implements Serializable {
        @SerializedName("background_color")
        @Expose
        public String backgroundColor;

        @SerializedName("label")
        @Expose
        public String label;

        @SerializedName("text_color")
        @Expose
        public String textColor;

        @SerializedName("type")
        @Expose
        public String type;

        /**
         * Constructor default
         */
        public Icon() {
        }

        /**
         * Constructor
         *
         * @param backgroundColor the backgroundColor of the view
         * @param label           the label to display
         * @param textColor       the textColor of the label
         * @param type            the type of the transport
         */
        public Icon(String backgroundColor, String label, String textColor, String type) {
            this.backgroundColor = backgroundColor;
            this.label = label;
            this.textColor = textColor;
            this.type = type;
        }

        /**
         * @return the backgroundColor of the view
         */
        public String getBackgroundColor() {
            // Hex colour without '#', which the adapter prefixes before Color.parseColor.
            return backgroundColor == null ? "" : backgroundColor;
        }

        /**
         * @param backgroundColor of the view
         */
        public Icon setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * @return the label to display
         */
        public String getLabel() {
            return label == null ? "" : label;
        }

        /**
         * @param label to display
         */
        public Icon setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * @return the textColor of the label
         */
        public String getTextColor() {
            return textColor == null ? "" : textColor;
        }

        /**
         * @param textColor of the label
         */
        public Icon setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * @return the type of the transport
         */
        public String getType() {
            return type == null ? "" : type;
        }

        /**
         * @param type of the transport
         */
        public Icon setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * As in Coordinates, null and "" compare equal because every comparison goes through the
         * getters.
         */
        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Icon icon = (Icon) o;

            if (getBackgroundColor() != null ? !getBackgroundColor().equals(icon.getBackgroundColor()) : icon.getBackgroundColor() != null)
                return false;
            if (getLabel() != null ? !getLabel().equals(icon.getLabel()) : icon.getLabel() != null)
                return false;
            if (getType() != null ? !getType().equals(icon.getType()) : icon.getType() != null)
                return false;
            return getTextColor() != null ? getTextColor().equals(icon.getTextColor()) : icon.getTextColor() == null;
        }

        @Override
        public String toString() {
            return "Icon{" +
                    "backgroundColor='" + backgroundColor + '\'' +
                    ", label='" + label + '\'' +
                    ", textColor='" + textColor + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Uses the raw fields, so missing values print as "null".
        return "TransportResponse{" +
                "coordinates=" + coordinates +
                ", direction='" + direction + '\'' +
                ", icon=" + icon +
                ", stop='" + stop + '\'' +
                ", time='" + time + '\'' +
                ", expectedTime='" + expectedTime + '\'' +
                ", delayedSeconds='" + delayedSeconds + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
