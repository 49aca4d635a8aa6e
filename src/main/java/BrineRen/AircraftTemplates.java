/*
 * Holds sixteen fixed aircraft template rows as string arrays and copies one chosen row into the
 * static fields of AircraftEditor. The caller passes a selection index to get, which picks the row
 * and writes its values, position by position, into those shared fields. The editor then reads the
 * fields to prefill its screen. No values are parsed or checked here, so each string reaches the
 * editor exactly as written in its row.
 */
package BrineRen;

// Aircraft templates
public class AircraftTemplates {

    /**
     * Every row uses the same layout. Position 0 is the display name, and positions 1 to 24 are
     * copied in order into the AircraftEditor fields assigned in get. A new row must keep that
     * order and supply at least 25 entries, or the copy below throws
     * ArrayIndexOutOfBoundsException. A "0" entry is copied like any other value.
     */
    private String[] cessna172Data =  {"C172","0","0","0","106","50","0","6.9","12","1500","2301","35.5","47.2","2000","40.4","1950","38.5","39.6","37.0","73.0","0","37.0","0","95","123"};
    private String[] cessna152Data =  {"C152","1","0","0","98","37","0","6.6","12","542","758","79","93","720","92","612","83","77.6","99","0","0","107","0","163","213"};
    private String[] cessna150Data =  {"C150","1","1","0","86","98","0","22.7","12","454","726","79","93","0","0","612","83","77.6","99","0","0","102","0","163","213"};
    private String[] piperPa28140Data =  {"PA28-140","0","0","0","95","49","0","6.5","12","1348","2150","84","95.6","1890","86.5","1650","88.3","85.7","85","117","0","95","0","117","0"};
    private String[] piperPa28151Data =  {"PA28-151","0","0","0","110","48","0","9","12","1418","2325","83","93","1950","86.5","1950","87","85.1","80.5","118.1","0","95","0","142.8","0"};
    private String[] piperPa28161Data =  {"PA28-161","0","0","0","110","48","0","9","14","1540","2440","83","94","2020","94","1950","88","86.75","80.5","118.1","0","95","0","142.8","0"};
    private String[] piperPa28181Data =  {"PA28-181","0","0","0","110","48","0","7.6","15","1575","2550","82","93","2100","93","2050","88","85.1","80.5","118.1","0","95","0","142.8","0"};
    private String[] piperPa34200Data =  {"PA34-200","0","0","0","120","54","0","25","12","2600","4200","80.5","94.6","0","0","2780","87","86.6","85.5","118.1","155.7","93.6","0","22","178.7"};
    private String[] piperPa44Data =  {"PA44","0","1","0","144","110","0","77.6","15","2572","3800","84","93","0","0","2820","89","85.8","80.5","118.1","0","95","0","142.8","0"};
    private String[] piperPa28rData =  {"PA28R-200","0","0","0","120","50","0","9.1","15","1655","2650","80","93","0","0","2300","87.3","86.6","80.5","118.1","155.7","95","0","142","0"};
    private String[] socataTb10Data =  {"Socata-TB10","0","0","0","117","53","0","9.2","12","1543","2535","37.3","47.4","2359","47.4","2138","45","37.2","45.9","82.5","0","42.3","0","97","0"};
    private String[] robin135CdiData =  {"Robin 135CDI","1","1","1","116","110","20","20","12","600","980","0.315","0.56","910","0.56","720","0.408","0.356","0.41","1.19","0","1.12","1.16","1.9","0"};
    private String[] beechBe36Data =  {"Beech BE36","0","0","0","156","74","0","13.9","15","2412","3600","74","87.7","0","0","3100","81","78.1","82","120","152","75","0","152","180"};
    private String[] beechBe58Data =  {"Beech BE58","0","0","0","176","166","0","27.7","15","3943","5500","74","86","0","0","4200","78.3","78.35","82","120","152","82.7","0","15","180"};
    private String[] diamondDa20Data =  {"Diamond DA20","0","0","3","115","20","0","4.1","15","1145","1653","9.8","15.35","0","0","0","0","11.33","5.63","0","0","32.44","0","32.44","0"};
    private String[] aeroncaData =  {"Aeronca 7AC","0","0","0","74","13","0","4.5","13","826","1320","10.9","19.5","0","0","0","0","15.129","11.5","42","0","24","0","64","0"};

    /**
     * Null until get first runs. After that it points at one of the row arrays itself, not at a
     * copy, and it keeps the last row chosen across calls.
     */
    private String selectedValues[] = null;

    // Set template values
    public void get(int selection) {
        // The selection index maps to rows in declaration order, from 0 to 15. For example, 9
        // picks the PA28R-200 row and 15 picks the Aeronca 7AC row. An index outside 0 to 15
        // matches no case and leaves selectedValues unchanged. The previous template is then
        // copied again, or, if get has never run before, the first read below throws
        // NullPointerException.
        switch(selection) {
            case 0:
                selectedValues = cessna172Data;
                break;
            case 1:
                selectedValues = cessna152Data;
                break;
            case 2:
                selectedValues = cessna150Data;
                break;
            case 3:
                selectedValues = piperPa28140Data;
                break;
            case 4:
                selectedValues = piperPa28151Data;
                break;
            case 5:
                selectedValues = piperPa28161Data;
                break;
             case 6:
                selectedValues = piperPa28181Data;
                break;
            case 7:
                selectedValues = piperPa34200Data;
                break;
            case 8:
                selectedValues = piperPa44Data;
                break;
            case 9:
                selectedValues = piperPa28rData;
                break;
            case 10:
                selectedValues = socataTb10Data;
                break;
            case 11:
                selectedValues = robin135CdiData;
                break;
            case 12:
                selectedValues = beechBe36Data;
                break;
            case 13:
                selectedValues = beechBe58Data;
                break;
            case 14:
                selectedValues = diamondDa20Data;
                break;
            case 15:
                selectedValues = aeroncaData;
                break;
        }
        // Each assignment writes a static field of AircraftEditor, so the values reach whichever
        // editor code reads those fields next. Nothing here touches on-screen items directly, and
        // the order of these writes does not matter.
        AircraftEditor.aircraftName = selectedValues[0];
        AircraftEditor.unitsSetting = selectedValues[1];
        AircraftEditor.litresSetting = selectedValues[2];
        AircraftEditor.fuelTypeIndex = selectedValues[3];
        AircraftEditor.cruiseSpeed = selectedValues[4];
        AircraftEditor.fuelStation1Capacity = selectedValues[5];
        AircraftEditor.fuelStation2Capacity = selectedValues[6];
        AircraftEditor.fuelPerHour = selectedValues[7];
        AircraftEditor.crosswindLimit = selectedValues[8];
        AircraftEditor.basicWeight = selectedValues[9];
        AircraftEditor.maxTakeoffWeight = selectedValues[10];
        AircraftEditor.forwardCog = selectedValues[11];
        AircraftEditor.aftCogLimit = selectedValues[12];
        AircraftEditor.utilityWeight = selectedValues[13];
        AircraftEditor.utilityCogLimit = selectedValues[14];
        AircraftEditor.maxWeight2 = selectedValues[15];
        AircraftEditor.cogLimit2 = selectedValues[16];
        AircraftEditor.basicArm = selectedValues[17];
        AircraftEditor.frontRowArm = selectedValues[18];
        AircraftEditor.secondRowArm = selectedValues[19];
        AircraftEditor.thirdRowArm = selectedValues[20];
        AircraftEditor.fuelTanks1Arm = selectedValues[21];
        AircraftEditor.fuelTanks2Arm = selectedValues[22];
        AircraftEditor.baggage1Arm = selectedValues[23];
        AircraftEditor.baggage2Arm = selectedValues[24];
    }
}
