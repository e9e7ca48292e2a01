/*
 * Finds an operator line by a linear search over a fixed table and returns the first line that
 * matches.
 */
package in.co.cc.nsdk.model;

/**
 * Operator records, one line each: "mcc,mnc,country,operator".
 */
public class TelcoModel {

    private static final String[] LINES = {
            "404,10,India,Airtel",
            "404,20,India,Vodafone",
            "310,260,United States,T-Mobile",
            "310,410,United States,AT&T",
            "234,10,United Kingdom,O2",
            "234,15,United Kingdom,Vodafone",
    };

    /**
     * The record line of this pair; for a pair not in the table, a line with country and
     * operator "unknown".
     */
    public static String getEntireLineFromMccMnc(int mcc, int mnc) {
        // The trailing comma keeps 404 and 1 from matching "404,10". Because the codes are ints,
        // an MNC with a leading zero such as 05 is looked up as 5. For 404 and 10 the result is
        // "404,10,India,Airtel"; for 404 and 99 it is "404,99,unknown,unknown".
        String prefix = mcc + "," + mnc + ",";
        for (String line : LINES) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return prefix + "unknown,unknown";
    }
}
