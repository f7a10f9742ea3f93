package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class NewMessageDisplay extends AppCompatActivity {

    ListView codeLearnLessons;
    String db,ip,un,pass;
    String[] message;
    Intent intent;
    String userLoginID,regionID,AdminUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_display);

        db="vanyase2_VanyaMaster";
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent= getIntent();
        userLoginID=intent.getStringExtra("userLoginID");
        regionID=intent.getStringExtra("regionID");;
        AdminUser=intent.getStringExtra("AdminUser");;

        DatabaseFetchvalue();

        CodeLearnAdapter adapter=new CodeLearnAdapter();
        codeLearnLessons=(ListView)findViewById(R.id.messageList);
        codeLearnLessons.setAdapter(adapter);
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
                Toast.makeText(NewMessageDisplay.this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else {

                PreparedStatement st = null;
                String query = "Select count(MsgText) as TotalRecord From Msg_History where GuardID="+Integer.parseInt(userLoginID)+" And isnull(Read_Text,0)=0";

                st = con.prepareStatement(query);
                ResultSet rs = st.executeQuery();
                int totalcount=0;
                if (rs.next()) {
                    totalcount=Integer.parseInt(rs.getString("TotalRecord"));
                }

                if(totalcount==1)
                {
                    message=new String[totalcount];

                } else if(totalcount==0)
                {
                    message=new String[totalcount];
                }else
                {
                    message=new String[totalcount];

                }

                int ia=0;
                String query45 = "Select MsgText,DateSend From Msg_History where GuardID="+Integer.parseInt(userLoginID)+" And isnull(Read_Text,0)=0 Order by DateSend Desc";


                ResultSet rs45 = con.prepareStatement(query45).executeQuery();

                if (totalcount > 0) {
                    while (rs45.next()) {

                        String MsgText = rs45.getString("MsgText");
                        String DateSend = rs45.getString("DateSend");

                        if (MsgText != "") {

                            message[ia] = MsgText;

                            // mark the fetched message as read
                            String qry4567="UPDATE Msg_History SET Read_Text=1 WHERE GuardID="+Integer.parseInt(userLoginID)+" AND DateSend='"+DateSend+"' And isnull(Read_Text,0)=0";
                            Statement ps = null;

                            ps = con.createStatement();
                            ps.executeUpdate(qry4567);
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

        for(int i=0; message != null && i < message.length;i++){
            codeLearnChapter cl=new codeLearnChapter();
            cl.mmessage=message[i];
            codeLearnChapterList.add(cl);
        }
        return  codeLearnChapterList;
    }

    public class codeLearnChapter {
        String mmessage;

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
                view=inflater.inflate(R.layout.new_message_display_template,viewGroup,false);
            }
            TextView message=(TextView)view.findViewById(R.id.message);
            codeLearnChapter cl = codeLearnChapterList.get(i);
            message.setText(cl.mmessage);
            return view;
        }
    }
}
