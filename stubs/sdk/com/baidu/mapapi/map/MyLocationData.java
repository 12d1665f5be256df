// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

/**
 * The user's own position as shown on the map.
 */
public class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final float direction;

    private MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        accuracy = builder.accuracy;
        direction = builder.direction;
    }

    public static class Builder {

        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /** Radius in metres. */
        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        /** Heading in degrees clockwise from north. */
        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
