package app.ad.core.sdk.api.dsp;

/**
 * Where on a DSP ad the click landed, as sent to the channel's position report.
 */
public class PositionInfo {
    public String width;
    public String height;
    public String x;
    public String y;
    public String z;
    public String rotation;
    public String title;
    public String sid;
    public String creativeId;
}
