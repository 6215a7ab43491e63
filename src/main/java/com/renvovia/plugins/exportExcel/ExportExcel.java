/*
 * Writes JSON rows passed from JavaScript into a CSV file under an eServe folder on external
 * storage and reports where it went. execute handles the downloadFile action. If the first array
 * element has a module field equal to Premium Calendar (ignoring case), downloadPolicyCalender
 * writes a header-and-rows layout; if it has no module field, downloadFile writes fixed commission
 * columns. Both writers build a time-stamped file name. Each returns FAILURE, or SUCCESS joined to
 * the absolute path by a percent sign, and execute sends that text as the success result.
 */
package com.renvovia.plugins.exportExcel;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportExcel extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		// Stays FAILURE when the first element has a module other than Premium Calendar, and that
		// text is still sent through the success callback.
		String status = "FAILURE";

		try{
			Context con=this.cordova.getActivity().getApplicationContext();
			
			if (action.equalsIgnoreCase("downloadFile")) {
				// Casting get(0) to JSONObject throws ClassCastException, a RuntimeException, if
				// the first element is not an object, and that message reaches the error callback.
				JSONArray array = new JSONArray(args.toString());
				if(((JSONObject) array.get(0)).has("module")){
					if(((JSONObject) array.get(0)).get("module").toString().equalsIgnoreCase("Premium Calendar")){
						status = downloadPolicyCalender(args.toString(),con);						
					}
				}
				else{
					status = downloadFile(args.toString(),con);					
				}
				callbackContext.success(status);							
				return true;
			}
		}catch (IOException exp) {
			exp.printStackTrace(); 

		}
		catch(RuntimeException e){
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}

		// Also reached for any action other than downloadFile.
		return false;
	}

	private String downloadFile(String details,Context con)throws IOException {
		String status;
		Writer myOutWriter = null;
		try {
			// mkdirs creates eServe under the storage root if it is missing; its result is not
			// checked, so a failure shows up as an exception when the stream is opened.
			File dir = new File(Environment.getExternalStorageDirectory().toString()+"/eServe");
			dir.mkdirs();
			// Minute-level time stamp with a 12-hour clock and AM/PM marker; two exports in the
			// same minute get the same name, and FileOutputStream truncates the earlier file.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd h.mm a");
			Date date = new Date();
			String formattedDate = dateFormat.format(date);
			File file = new File(dir, "PolicyLevelCommissions"+ formattedDate + ".csv");


			myOutWriter = new OutputStreamWriter(new FileOutputStream(file));
			// The header row has thirteen column titles, each followed by a comma, so the header
			// line ends with a trailing comma.
			myOutWriter.append("Policy Number");
			myOutWriter.append(',');
			myOutWriter.append("Insured");
			myOutWriter.append(',');
			myOutWriter.append("Plan");
			myOutWriter.append(',');
			myOutWriter.append("Mode");
			myOutWriter.append(',');
			myOutWriter.append("Issued Date");
			myOutWriter.append(',');
			myOutWriter.append("Benefit Split(%)");
			myOutWriter.append(',');
			myOutWriter.append("Allocation Date");
			myOutWriter.append(',');
			myOutWriter.append("FYC/RYC");
			myOutWriter.append(',');
			myOutWriter.append("Premium(Rs.)");
			myOutWriter.append(',');
			myOutWriter.append("Rate(%)");
			myOutWriter.append(',');
			myOutWriter.append("Gross Amount(Rs.)");
			myOutWriter.append(',');
			myOutWriter.append("Reason");
			myOutWriter.append(',');
			myOutWriter.append("Disbursement Date");
			myOutWriter.append(',');
			myOutWriter.append("\n");




			JSONArray array = new JSONArray(details);
			// The last element is not a row but a nested totals array, so rows stop one short:
			// with four elements, indices 0 to 2 become rows and index 3 holds the totals.
			int detailsLength=array.length()-1;
			for (int i=0;i<detailsLength;i++)
			{
				myOutWriter.append(((JSONObject) array.get(i)).get("policyNumber").toString());
				myOutWriter.append(',');
				// Commas are removed from insured, plan, premium and gross amount so they do not
				// split a CSV cell; other fields are written as given. Every field must exist, or
				// get throws JSONException and the export reports FAILURE.
				myOutWriter.append(((JSONObject) array.get(i)).get("insured").toString().replaceAll(",", ""));
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("plan").toString().replaceAll(",", ""));
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("mode").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("issuedDate").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("benefitSplit").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("allocationDate").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("fycryc").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("premium").toString().replaceAll(",", ""));
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("rate").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("grossAmount").toString().replaceAll(",", ""));
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("reason").toString());
				myOutWriter.append(',');
				myOutWriter.append(((JSONObject) array.get(i)).get("disbursementDate").toString());
				myOutWriter.append("\n");
			}
			// The totals element is re-parsed from its string form, and entry i is read under Key
			// plus i+1, so index 0 uses Key1 and index 2 uses Key3. All totals go on one line with
			// trailing commas and no final newline.
			JSONArray totalArray = new JSONArray(array.get(array.length()-1).toString());
			for(int i=0;i<totalArray.length();i++){
				myOutWriter.append(((JSONObject) totalArray.get(i)).get("Key"+(i+1)).toString());
				myOutWriter.append(',');
				
			}

			// Closing here flushes the data before the path is reported; the finally block also
			// closes the writer on the failure paths.
			myOutWriter.close();


			// Result text is SUCCESS, a percent sign, then the absolute file path.
			status = "SUCCESS" + "%" + file.getAbsolutePath();
		} catch (Exception exp) {
			System.out.println("inside exp");
			status = "FAILURE";
			exp.printStackTrace();
		} finally {
			if (myOutWriter != null) {
				myOutWriter.close();
			}
		}
		return status;
	}

	private String downloadPolicyCalender(String details,Context con) throws IOException {
		String status;
		Writer myOutWriter = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory().toString()+"/eServe");
			JSONArray detailsArray = new JSONArray(details);
			dir.mkdirs();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd h.mm a");
			Date date = new Date();
			String formattedDate = dateFormat.format(date);
			// The file name is the first element's key field followed by the time stamp and .csv.
			String filename = ((JSONObject) detailsArray.get(0)).get("key").toString();
			File file = new File(dir, filename + formattedDate + ".csv");
			myOutWriter = new OutputStreamWriter(new FileOutputStream(file));

			// Only the first element supplies the header row, each title followed by a comma.
			JSONArray headerValues = (JSONArray) ((JSONObject) detailsArray.get(0)).get("header");
			for(int i=0;i<headerValues.length();i++)				
			{    
				myOutWriter.append(headerValues.getString(i));
				myOutWriter.append(',');
			}
			myOutWriter.append("\n");

			// Every element, including the first, must carry a value array of rows, and each row
			// is an array of cells. Cells are written with commas stripped and a trailing comma
			// each, one line per row; two elements with 3 and 2 rows give 5 data lines.
			for(int j=0;j<detailsArray.length();j++)
			{
				JSONArray arrayValues = (JSONArray) ((JSONObject) detailsArray.get(j)).get("value");
				for(int i=0;i<arrayValues.length();i++)
				{
					JSONArray arrayValuesTemp = arrayValues.getJSONArray(i);				
					for(int k=0;k<arrayValuesTemp.length();k++){
						myOutWriter.append(arrayValuesTemp.getString(k).replaceAll(",", ""));
						myOutWriter.append(',');
					}
					myOutWriter.append("\n");

				}		
			}

			myOutWriter.close();

			status = "SUCCESS" + "%" + file.getAbsolutePath();
		} catch (Exception exp) { 
			System.out.println("inside exp");
			status = "FAILURE";
			exp.printStackTrace();
		} finally {
			if (myOutWriter != null) {
				myOutWriter.close();
			}
		}
		return status;
	}
}
