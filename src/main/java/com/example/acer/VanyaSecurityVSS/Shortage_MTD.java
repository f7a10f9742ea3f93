/*
 * Lists the total ShortageQty per client over a date range for the FOID passed as uid_refno. The
 * data comes from the working database named by the ActiveDatabase extra. onCreate sets the range
 * through setDates, shows a spinner that cannot be cancelled, and runs DatabaseFetchvalue on an
 * AsyncTask. onPostExecute, back on the main thread, hides the spinner and binds units to the
 * list. units is filled only in the background step and read only after it, so the adapter never
 * sees a half-filled list. A subclass changes the range and the row layout by overriding setDates.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// Each unit's shortage of an FO for the month to date (from OccuranceReport_FO_List's MTD button).
public class Shortage_MTD extends AppCompatActivity {

    String db, ip, un, pass, ActiveDatabase, foname, uid_refno;
    String FromDate, ToDate;
    /**
     * Row layout for the adapter. Shortage_previous_date replaces it inside its setDates, which
     * works because setDates runs before any row is inflated.
     */
    int rowLayout = R.layout.activity_shortage_report_template;
    List<String[]> units = new ArrayList<>();   // {ClientName, Qty}
    ProgressDialog progressDialog;
    ListView codeLearnLessons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortage__mtd);

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        foname = getIntent().getStringExtra("foname");
        uid_refno = getIntent().getStringExtra("uid_refno");
        // setDates must run before the subtitle line, which reads FromDate and ToDate. When the
        // two are equal, as for a single day, only one date is shown.
        setDates();

        getSupportActionBar().setTitle(foname);
        getSupportActionBar().setSubtitle(FromDate.equals(ToDate) ? ToDate : FromDate + " to " + ToDate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The query runs off the main thread here so the spinner keeps turning, and connBuild's
        // policy change applies to that worker thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                codeLearnLessons = findViewById(R.id.unitlistview);
                codeLearnLessons.setAdapter(new CodeLearnAdapter());
            }
        }.execute();
    }

    // The month to date: the 1st to the day that the caller passes.
    void setDates() {
        String CurrentMonth = getIntent().getStringExtra("CurrentMonth");
        String CurrentYear = getIntent().getStringExtra("CurrentYear");
        // The month and year are used as given. With CurrentDay "5", CurrentMonth "12" and
        // CurrentYear "2026", FromDate is "01-12-2026" and ToDate is "5-12-2026". The query passes
        // both as text for SQL Server to convert.
        FromDate = "01-" + CurrentMonth + "-" + CurrentYear;
        ToDate = getIntent().getStringExtra("CurrentDay") + "-" + CurrentMonth + "-" + CurrentYear;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            // A null connection leaves units empty, so the list shows nothing and the user sees no
            // error.
            if (con != null) {
                // Grouping by ClientName sums the rows of every unit with that client name into
                // one line, ordered by name. Between includes both ends, so a one-day range still
                // matches that day.
                PreparedStatement ps = con.prepareStatement("Select UnitDetail_App.ClientName,Sum(Shortage.ShortageQty) as Qty From Shortage Inner Join UnitDetail_App On UnitDetail_App.RefNo=Shortage.UnitID "
                        + "Where UnitDetail_App.FOID=? And Shortage.VouDt Between ? And ? Group By UnitDetail_App.ClientName Order By UnitDetail_App.ClientName");
                ps.setInt(1, Integer.parseInt(uid_refno));
                ps.setString(2, FromDate);
                ps.setString(3, ToDate);
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                    units.add(new String[]{rs.getString("ClientName"), rs.getString("Qty")});
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        Connection con = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Adapter over units. getItem returns the {ClientName, Qty} pair, and getView reuses
     * convertView when the list offers one.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public String[] getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(rowLayout, parent, false);
            ((TextView) convertView.findViewById(R.id.unitName)).setText(getItem(position)[0]);
            ((TextView) convertView.findViewById(R.id.ShortageQty)).setText(getItem(position)[1]);
            return convertView;
        }
    }
}
