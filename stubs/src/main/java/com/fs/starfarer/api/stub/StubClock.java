// Stand-in for the game: the campaign clock, which counts the seconds the sector has run.
package com.fs.starfarer.api.stub;

import com.fs.starfarer.api.campaign.CampaignClockAPI;

public class StubClock implements CampaignClockAPI {
    /** One game day lasts this many seconds of campaign time. */
    public static final float SECONDS_PER_DAY = 10f;

    private long millis;

    public void advance(float seconds) { millis += Math.round(seconds * 1000.0); }

    public long getTimestamp() { return millis; }
    public float getElapsedDaysSince(long timestamp) { return convertToDays((millis - timestamp) / 1000f); }
    public float convertToDays(float realSeconds) { return realSeconds / SECONDS_PER_DAY; }
}
