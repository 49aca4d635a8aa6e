/*
 * A read-only search result holding a record id, a type code, a label and a description.
 * getTypeString turns the type code into a three-letter tag.
 */
package Common;

public class SearchRecord{

   private int recordId;
   private String label;
   private int type;
   private String description;

   public SearchRecord( int recordId, int type, String label, String description) {
      this.recordId = recordId;
      this.label = label;
      this.type = type;
      this.description = description;

   }

   public int getRecordID() {
      return recordId;
   }

   public String getLabel() {
      return label;
   }

   public String getDescription() {
      return description;
   }

   public int getType() {
      return type;
   }

   /**
    * Waypoint.AIRPORT gives "apt", Waypoint.NAVAID gives "nav", and any other type code gives
    * "wpt".
    */
   public String getTypeString() {
      String answer = "wpt";
      if (type == Waypoint.AIRPORT) answer = "apt";
      else if (type == Waypoint.NAVAID) answer = "nav";

      return answer;
   }

}
