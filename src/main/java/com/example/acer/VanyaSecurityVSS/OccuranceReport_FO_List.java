package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OccuranceReport_FO_List extends AppCompatActivity {

    ListView codeLearnLessons;
    String db,ip,un,pass;
    String[] uid,foName,uid_refno,beforepreviousdatevalue,previousdatevalue,mtdvalue;
    Intent intent;
    String userLoginID,regionID,AdminUser,PreviousDate,BeforePreviousDate,CurrentDay,CurrentMonth,CurrentYear,PreviousDay,PreviousMonth,PreviousYear,ActiveDatabase="";
    int AdminUserValue=0;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occurance_report__fo__list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        db=ActiveDatabase;
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent= getIntent();
        userLoginID=intent.getStringExtra("userLoginID");
        regionID=intent.getStringExtra("regionID");;
        AdminUser=intent.getStringExtra("AdminUser");;

        AdminUserValue=Integer.parseInt(AdminUser);

        progressDialog = new ProgressDialog(OccuranceReport_FO_List.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new AsyncTask<Void, Void,Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseFetchvalue();

                return null;
            }

            @Override
            protected void onPostExecute(Void result){


                progressDialog.dismiss();

                CodeLearnAdapter adapter=new CodeLearnAdapter();
                codeLearnLessons=(ListView)findViewById(R.id.folistview);
                codeLearnLessons.setAdapter(adapter);


            }
        }.execute();



    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void DatabaseFetchvalue(){
        try {

            Connection con = connBuild();
            if(con == null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OccuranceReport_FO_List.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {

                PreparedStatement st = null;

                String query="";

                if(AdminUserValue==2) {

                    query = "Select count(RefNo) as TotalRecord From ShortageReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " And (RefNo=" + Integer.parseInt(userLoginID) + " OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))";

                }
                else
                {
                    query = "Select count(RefNo) as TotalRecord From ShortageReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " ";

                }

                st = con.prepareStatement(query);
                ResultSet rs = st.executeQuery();
                int totalcount=0;
                if (rs.next()) {
                    totalcount=Integer.parseInt(rs.getString("TotalRecord"));
                }

                if(totalcount==1)
                {
                    uid=new String[totalcount];
                    uid_refno=new String[totalcount];
                    foName=new String[totalcount];
                    beforepreviousdatevalue=new String[totalcount];
                    previousdatevalue=new String[totalcount];
                    mtdvalue=new String[totalcount];
                } else if(totalcount==0)
                {
                    uid=new String[totalcount];
                    uid_refno=new String[totalcount];
                    foName=new String[totalcount];
                    beforepreviousdatevalue=new String[totalcount];
                    previousdatevalue=new String[totalcount];
                    mtdvalue=new String[totalcount];
                }else
                {
                    uid=new String[totalcount];
                    uid_refno=new String[totalcount];
                    foName=new String[totalcount];
                    beforepreviousdatevalue=new String[totalcount];
                    previousdatevalue=new String[totalcount];
                    mtdvalue=new String[totalcount];
                }

                int ia=0;

                String query567="select day(getdate()-1) as CurrentDay,datename(month,getdate()-1) as CurrentMonth,year(getdate()-1) as CurrentYear,day(dateadd(D,-2,getdate())) as PreviousDay,datename(month,dateadd(D,-2,getdate())) as PreviousMonth,year(dateadd(D,-2,getdate())) as PreviousYear,convert(varchar,Day(getdate()-1)) + '/' + LEFT(DATENAME(MONTH,Getdate()-1),3) + '/' +  convert(varchar,YEAR(getdate()-1)) as PreviousDate,convert(varchar,Day(getdate()-2)) + '/' + LEFT(DATENAME(MONTH,Getdate()-2),3) + '/' +  convert(varchar,YEAR(getdate()-2)) as BeforePreviousDate";
                ResultSet rs46 = con.prepareStatement(query567).executeQuery();

                if (rs46.next()) {
                    PreviousDate=rs46.getString("PreviousDate");
                    BeforePreviousDate=rs46.getString("BeforePreviousDate");

                    CurrentDay=rs46.getString("CurrentDay");
                    CurrentMonth=rs46.getString("CurrentMonth");
                    CurrentYear=rs46.getString("CurrentYear");


                }


                String query45="";

                if(AdminUserValue==2) {

                    query45 = "Select * From ShortageReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " And (RefNo=" + Integer.parseInt(userLoginID) + " OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) Order By convert(numeric,uid)";

                }

                else
                {

                    query45 = "Select * From ShortageReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " Order By convert(numeric,uid)";

                }



                ResultSet rs45 = con.prepareStatement(query45).executeQuery();


                if (totalcount > 0) {
                    while (rs45.next()) {

                        String uid_db = rs45.getString("UID");
                        String uid_refno_db = rs45.getString("RefNo");
                        String foName_db = rs45.getString("FoName");
                        String beforepreviousdate_db = rs45.getString("beforepreviousValue");
                        String previousdate_db = rs45.getString("previousValue");
                        String mtdvalue_db = rs45.getString("mtdValue");
                        if (uid_db != "") {

                            uid[ia] = uid_db;
                            uid_refno[ia] = uid_refno_db;
                            foName[ia] = foName_db;
                            beforepreviousdatevalue[ia] = beforepreviousdate_db;
                            previousdatevalue[ia] = previousdate_db;
                            mtdvalue[ia] = mtdvalue_db;

                            ia++;
                        }

                    }

                }
                con.close();

            }
        }catch (Exception e) {
            Log.e("Error",e.getMessage());
        }
    }



    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConnURL = null;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://"+ip+";databaseName="+db+";user="+un+";password="+pass+";";
            con = DriverManager.getConnection(ConnURL);
        } catch (SQLException se)
        {
            Log.e("Error",se.getMessage());
        } catch (ClassNotFoundException e)
        {
            Log.e("Error",e.getMessage());
        } catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }
        return con;
    }

    public List<codeLearnChapter> getDataForListView()
    {
        List<codeLearnChapter> codeLearnChapterList =new ArrayList<codeLearnChapter>();

        for(int i=0; uid != null && i < uid.length;i++){
            codeLearnChapter cl=new codeLearnChapter();
            cl.muid=uid[i];
            cl.muid_refno=uid_refno[i];
            cl.mfoName=foName[i];
            cl.mbeforepreviousdatevalue=beforepreviousdatevalue[i];
            cl.mpreviousdatevalue=previousdatevalue[i];
            cl.mmtdvalue=mtdvalue[i];

            codeLearnChapterList.add(cl);
        }
        return  codeLearnChapterList;
    }

    public class codeLearnChapter {
        String muid_refno;
        String muid;
        String mfoName;
        String mbeforepreviousdatevalue;
        String mpreviousdatevalue;
        String mmtdvalue;
    }


    public class CodeLearnAdapter extends BaseAdapter {
        List<codeLearnChapter> codeLearnChapterList = getDataForListView();

        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public codeLearnChapter getItem(int i) {
            return codeLearnChapterList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=inflater.inflate(R.layout.occurancereport_fo_list_template,viewGroup,false);
            }
            final TextView uid=(TextView)view.findViewById(R.id.uid);
            final TextView foName=(TextView)view.findViewById(R.id.foName);
            final TextView uid_refno=(TextView)view.findViewById(R.id.uid_refno);
            Button beforeprevious=(Button) view.findViewById(R.id.beforeprevious);
            Button previousdate=(Button) view.findViewById(R.id.previousdate);
            Button mtd=(Button) view.findViewById(R.id.mtd);

            codeLearnChapter cl = codeLearnChapterList.get(i);
            uid.setText(cl.muid);
            foName.setText(cl.mfoName);
            uid_refno.setText(cl.muid_refno);
            String mtd_value="MTD "+cl.mmtdvalue;
            String previousdate_value=PreviousDate+" "+cl.mpreviousdatevalue;
            String beforeprevious_value=BeforePreviousDate+" "+cl.mbeforepreviousdatevalue;

            beforeprevious.setText(beforeprevious_value);
            previousdate.setText(previousdate_value);
            mtd.setText(mtd_value);





            mtd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), Shortage_MTD.class);
                    intent.putExtra("uid",uid.getText());
                    intent.putExtra("foname",foName.getText());
                    intent.putExtra("uid_refno",uid_refno.getText());
                    intent.putExtra("CurrentDay",CurrentDay);
                    intent.putExtra("CurrentMonth",CurrentMonth);
                    intent.putExtra("CurrentYear",CurrentYear);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });

            beforeprevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), Shortage_previous_date.class);
                    intent.putExtra("uid",uid.getText());
                    intent.putExtra("foname",foName.getText());
                    intent.putExtra("uid_refno",uid_refno.getText());
                    intent.putExtra("previousdate",BeforePreviousDate);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });

            previousdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), Shortage_previous_date.class);
                    intent.putExtra("uid",uid.getText());
                    intent.putExtra("foname",foName.getText());
                    intent.putExtra("uid_refno",uid_refno.getText());
                    intent.putExtra("previousdate",PreviousDate);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
