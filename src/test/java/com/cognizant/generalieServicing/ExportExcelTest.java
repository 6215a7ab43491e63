/*
 * Checks the ExportExcel plugin's downloadFile action, which writes a CSV file into an eServe
 * folder under external storage and answers the page with the written path. Before each test,
 * external storage is pointed at a fresh temporary folder and only then is the app started, so
 * files from one test never reach another.
 */
package com.cognizant.generalieServicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportExcelTest {
    /**
     * One commission row with all thirteen fields the header names; premium and grossAmount carry
     * thousands commas.
     */
    private static final String ROW = "{\"policyNumber\":\"P1\",\"insured\":\"Ann\",\"plan\":\"Gold\",\"mode\":\"Yearly\","
            + "\"issuedDate\":\"01/01/2020\",\"benefitSplit\":\"100\",\"allocationDate\":\"02/01/2020\",\"fycryc\":\"FYC\","
            + "\"premium\":\"1,200\",\"rate\":\"5\",\"grossAmount\":\"1,060\",\"reason\":\"-\",\"disbursementDate\":\"03/01/2020\"}";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void startApp() {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        activity = AppLauncher.start();
    }

    /** The lines of the CSV file whose path the export answered. */
    private List<String> exported(String line, String fileName) throws Exception {
        // The lazy group stops at the first .csv, taking the path that follows the SUCCESS% marker
        // in the success answer.
        Matcher success = Pattern.compile("S01 ExportExcel\\d+ sSUCCESS%(.*?\\.csv)").matcher(AppLauncher.play(activity, line));
        assertTrue(success.find());
        Path file = Paths.get(success.group(1));
        assertEquals(storage.getRoot().toPath().resolve("eServe"), file.getParent());
        assertTrue(file.getFileName().toString(), file.getFileName().toString().startsWith(fileName));
        assertFalse("external storage may reject ':' in " + file, file.getFileName().toString().contains(":"));
        return Files.readAllLines(file);
    }

    @Test
    public void commissionsExportWritesHeaderRowsAndTotals() throws Exception {
        // The header ends with a comma, and the commas in 1,200 and 1,060 are dropped so each
        // figure stays one column. The second element's Key1 and Key2 values become the closing
        // Total,1200, line.
        assertEquals(Arrays.asList(
                "Policy Number,Insured,Plan,Mode,Issued Date,Benefit Split(%),Allocation Date,FYC/RYC,Premium(Rs.),Rate(%),"
                        + "Gross Amount(Rs.),Reason,Disbursement Date,",
                "P1,Ann,Gold,Yearly,01/01/2020,100,02/01/2020,FYC,1200,5,1060,-,03/01/2020",
                "Total,1200,"),
                exported("ExportExcel downloadFile [" + ROW + ",[{\"Key1\":\"Total\"},{\"Key2\":\"1200\"}]]",
                        "PolicyLevelCommissions"));
    }

    @Test
    public void premiumCalendarExportWritesHeaderAndEveryElementsRows() throws Exception {
        // The header and the first rows come from the first element; the second element adds only
        // its value rows, so P3 follows P2.
        assertEquals(Arrays.asList("Policy,Due,", "P1,Jan,", "P2,Feb,", "P3,Mar,"),
                exported("ExportExcel downloadFile [{\"module\":\"Premium Calendar\",\"key\":\"Calendar\",\"header\":[\"Policy\",\"Due\"],"
                        + "\"value\":[[\"P1\",\"Jan\"],[\"P2\",\"Feb\"]]},{\"value\":[[\"P3\",\"Mar\"]]}]", "Calendar"));
    }

    @Test
    public void aRowThatLacksAFieldAnswersFailure() throws Exception {
        // Renaming plan to planName leaves the row without a field the export reads; the call
        // still answers with S01, but its message is FAILURE instead of a path.
        String answer = AppLauncher.play(activity, "ExportExcel downloadFile [" + ROW.replace("\"plan\"", "\"planName\"") + ",[]]");
        assertTrue(answer, answer.contains("S01 ExportExcel") && answer.contains(" sFAILURE"));
    }
}
