package Common;

import java.util.Calendar;
import java.util.Date;

public class SunriseSunset{

  private double latitude    = 0.0;
  private double longitude   = 0.0;
  private double zoneOffset  = 0.0;
  private double sunriseHour = 0.0;
  private double sunsetHour  = 0.0;
  private double eventHour   = 0.0;
  
  private String utcSunriseString = "";
  private String utcSunsetString  = "";
  private String sunriseString    = "";
  private String sunsetString     = ""; 

  private boolean riseFlag      = false;
  private boolean setFlag       = false;
  private boolean sunUpAllDay   = false; 
  private boolean sunDownAllDay = false; 
  private boolean daylightSaving = false;

  private int year  = 0;
  private int month = 0; 
  private int day   = 0; 

  // 90 degrees 50 minutes
  private double zenith = 90.83333333333333;

  public SunriseSunset(double latitude, double longitude, 
    double zoneOffset, int year, int month, int day, boolean daylightSaving){

    this.latitude    = latitude;
    this.longitude   = longitude;
    this.zoneOffset  = zoneOffset;
    this.year        = year;
    this.month       = month; 
    this.day         = day;
    this.daylightSaving = daylightSaving;

    sunriseHour = computeEventHour(true);
    double utcSunrise = eventHour;
    sunsetHour = computeEventHour(false);
    double utcSunset = eventHour;
    sunriseString = formatTime(sunriseHour, this.daylightSaving);
    if(sunsetHour < sunriseHour){
      sunsetHour += 24.0;
    }
    if(utcSunset < utcSunrise){
      utcSunset += 24.0;
    }
    sunsetString = formatTime(sunsetHour, this.daylightSaving);
    if(this.zoneOffset > 12.0){
      utcSunrise -=24.0;
      utcSunset -=24.0;
    }
    utcSunriseString = formatTime(utcSunrise, false);
    utcSunsetString = formatTime(utcSunset, false);
  }

  // Sunrise and Sunset times are returned as decimal hours (e.g. as 6.25 for 6:15am).

  /**
   * Format the sunrise/sunset decimal hour into a date and hh:mm string
   */
  private String formatTime(double eventHour, boolean daylightSaving){
    Date date = null;
    String result = null;
    Calendar calendar = Calendar.getInstance();
    try{
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DATE, day);
      calendar.set(Calendar.HOUR, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      date = calendar.getTime();
      long msleft = date.getTime();
      String datex = date.toString();
      int offset = 0;
      if(datex.indexOf("12:00") > 1){
        offset = (12*60*60*1000);
      }
      long msright = (long)(eventHour * (1000*60*60));
      long adjust  = 0;
      if(daylightSaving){
        adjust += (1000*60*60);
      }
      date.setTime(msright + msleft + adjust - offset);
      datex = date.toString(); 
      int valid = datex.indexOf("UTC");
      if(valid < 0){
        valid = datex.indexOf("GMT");
      }
      if(valid <= 0){
        valid = 16;
      }
      result = datex.substring(0, valid-4);
    }catch(Exception e){
      result = "Invalid date!";
    }
    return result;
  }
 
  /**
   * Calculate the event hour in decimal form.
   */
  private double computeEventHour(boolean rise){

    // A. convert the longitude to an hourly value and calculate an approximate time

    double zenith_radians = Math.toRadians(zenith);
    double lat_radians = Math.toRadians(this.latitude);
 
    double day_of_year = 275 * this.month / 9 
      - ((this.month + 9) / 12 )
      * (1 + Math.floor((this.year - 4 * Math.floor(this.year / 4) + 2) / 3)) 
      + this.day - 30; 

    double lng_hour = this.longitude / 15f;
    double t = rise ? day_of_year + ((6 - lng_hour) / 24) : day_of_year + ((18 - lng_hour) / 24);

    // B. calculate the Sun's mean anomaly
    double m = (0.9856 * t) - 3.289;

    // C. calculate the Sun's true longitude

    double m_radians = Math.toRadians(m);

    double l = m + (1.916 * Math.sin(m_radians)) + (0.020 * Math.sin(2 * m_radians)) + 282.634;

    if (l>360) {
      l = l - 360;
    } else if (l < 0) {
      l = l + 360;
    }
    double l_radians = Math.toRadians(l);

    // D. calculate the Sun's right ascension

    double ra = 57.29577951308232 * mMath.atan(0.91764 * Math.tan(l_radians));

    if (ra>360) {
      ra = ra - 360;
    } else if (ra < 0) {
      ra = ra + 360;
    }

    // E. right ascension value needs to be in the same quadrant as the true longitude

    double Lquadrant  = (Math.floor((l / 90))) * 90;
    double RAquadrant = (Math.floor((ra / 90))) * 90;
    ra = ra + (Lquadrant - RAquadrant);

    // F. right ascension value needs to be converted into hours

    ra = ra / 15;

    // G. calculate the Sun's declination

    double sinDec = 0.39782 * Math.sin(l_radians);
    double cosDec = Math.cos(mMath.asin(sinDec));
 
    // H. calculate the Sun's local hour angle
    double cosH = (Math.cos(zenith_radians) - (sinDec * Math.sin(lat_radians))) / (cosDec * Math.cos(lat_radians));

    if(cosH > 1){
      sunDownAllDay = true;
    }else if(cosH < -1){
      sunUpAllDay = true;
    }

    // The hour angle is only defined while cosH lies between -1 and 1; it is then converted to hours.

    double h = 0.0;
    if(cosH > -1 && cosH < 1){
      if (rise){
        h = 360 - Math.toDegrees(mMath.acos(cosH));
      }else{
        h = Math.toDegrees((mMath.acos(cosH)));
      }
    }

    h = h / 15f;

    // I. calculate local mean time of rising/setting

    double t_hours = h + ra - (0.06571 * t) - 6.622;

    // J. adjust back to UTC

    eventHour = t_hours - lng_hour;

    // K. convert UT value to local time zone of latitude/longitude
    // Could possibly wrap around the next day at local values. Therefore we subtract 24 from event time.

    if(eventHour < 0f){
      eventHour += 24f;
    }else if(eventHour > 24f){
      eventHour -= 24f;
    }

    double localTime = eventHour + this.zoneOffset;
    if(localTime < 0f){
      localTime += 24;
    } else if(localTime > 24f){
      localTime -= 24f;
    }

    return localTime;
  }

  /**
   * Get the Sunrise time string.
   */
  public String getSunriseString(){
    return sunriseString;
  }
 
  /**
   * Get the Sunset time string.
   */
  public String getSunsetString(){
    return sunsetString;
  }
  
 /**
   * Get the UTC sunrise time.
   */
  public String getUtcSunriseString(){
    return utcSunriseString;
  }

  /**
   * Get the UTC sunset time.
   */
  public String getUtcSunsetString(){
    return utcSunsetString;
  }

  /**
   * Get the sun rise flag
   */
  public boolean isSunrise(){
    return riseFlag;
  }
  
  /**
   * Get the sun set flag
   */
  public boolean isSunset(){
    return setFlag;
  }

  /**
   * Get the sun never sets flag
   */
  public boolean isSunUpAllDay(){
    return sunUpAllDay;
  }

  /**
   * Get the sun never rises flag
   */
  public boolean isSunDownAllDay(){
    return sunDownAllDay;
  }
}
