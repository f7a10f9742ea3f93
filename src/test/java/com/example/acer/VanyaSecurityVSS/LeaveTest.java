/*
 * Robolectric tests of applying for leave, approving it, and showing unread messages. Each test
 * starts from Db.fresh() and three employees: 101 reports to 200 and 102 to 300, both with PL 10,
 * CL 0 and SL 5. Dates are picked in the screens' date-picker dialogs relative to today, and the
 * test computes the expected stored dates the same way.
 */
package com.example.acer.VanyaSecurityVSS;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        Db.exec(Db.WORK, "Insert Into EmployeeMaster(RefNo,GuardName,RegionID,SupervisorID,PL,CL,SL) Values (101,'Ravi',3,200,10,0,5),(102,'Kiran',3,300,10,0,5),(200,'Sunil',3,0,0,0,0)");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks the date `days` from today in the dialog that the button opens. */
    private static String pick(Button button, int days) {
        // Opens the button's dialog, sets the date the given number of days from today, confirms
        // it, and idles the main looper so the screen's date callback has run. It returns that
        // date as yyyy-MM-dd to compare with stored values.
        button.performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.format("%tF", day);
    }

    private LeaveEntry entry() {
        // Add mode with RefNoPass "0" opens an empty application for 101.
        Intent add = Db.extras("101", "3", "0").putExtra("mMode", "Add").putExtra("RefNoPass", "0");
        return Robolectric.buildActivity(LeaveEntry.class, add).setup().get();
    }

    @Test
    public void appliedLeaveIsListedAndApprovedByTheSupervisor() throws Exception {
        LeaveEntry entry = entry();
        // TotalPL shows 101's PL balance of 10.
        assertEquals("10", ((TextView) entry.findViewById(R.id.TotalPL)).getText().toString());
        String from = pick(entry.findViewById(R.id.Btn_FromDt), 1), to = pick(entry.findViewById(R.id.Btn_ToDt), 3);
        entry.findViewById(R.id.Save).performClick();
        assertEquals("Leave Applied Successfully!!", ShadowToast.getTextOfLatestToast());
        // Tomorrow to three days ahead counts both ends, giving 3 days, stored as PL with status
        // Applied.
        assertEquals(Arrays.asList("PL", from + " 00:00:00.0", to + " 00:00:00.0", "3", "Applied"),
                Db.rows(Db.WORK, "Select TT,ApplyFromDt,ApplyToDt,ApplyTotalDays,Status From LeaveEntry Where FOID=101").get(0));

        ApplyLeave_List mine = Robolectric.buildActivity(ApplyLeave_List.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = mine.findViewById(R.id.Leavelistview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Applied", text(list.getAdapter().getView(0, null, list), R.id.Status));
        RoboMenu menu = new RoboMenu(mine);
        mine.onCreateOptionsMenu(menu);
        mine.onOptionsItemSelected(menu.findItem(R.id.add));
        assertEquals("Add", shadowOf(mine).getNextStartedActivity().getStringExtra("mMode"));

        // Supervisor 200 sees Ravi's application, while Kiran's applications would go to 300.
        LeaveApproval approval = Robolectric.buildActivity(LeaveApproval.class, Db.extras("200", "3", "2")).setup().get();
        list = approval.findViewById(R.id.Leavelistview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi", text(row, R.id.FoName));
        row.findViewById(R.id.edit).performClick();
        Intent open = shadowOf(approval).getNextStartedActivity();
        Approval_LeaveEntry approve = Robolectric.buildActivity(Approval_LeaveEntry.class, open).setup().get();
        assertEquals("3", ((TextView) approve.findViewById(R.id.TotalDays)).getText().toString());
        ((CheckBox) approve.findViewById(R.id.approved)).setChecked(true);
        approve.findViewById(R.id.Save).performClick();
        assertEquals("Data Saved Successfully!!", ShadowToast.getTextOfLatestToast());

        approval = Robolectric.buildActivity(LeaveApproval.class, Db.extras("200", "3", "2")).setup().get();
        list = approval.findViewById(R.id.Leavelistview);
        assertEquals("Approved", text(list.getAdapter().getView(0, null, list), R.id.Status));
        // Approving the 3 days lowers the PL shown on a new entry from 10 to 7.
        assertEquals("7", ((TextView) entry().findViewById(R.id.TotalPL)).getText().toString());

        // A second application, for SL, is inserted directly with getdate()-based dates in the
        // future.
        Db.exec(Db.WORK, "Insert Into LeaveEntry(RegionID,RefNo,VouDt,FOID,TT,ApplyFromDt,ApplyToDt,ApplyTotalDays,Status) Values (3,2,getdate()+1,101,'SL',getdate()+9,getdate()+9,1,'Applied')");
        list = Robolectric.buildActivity(ApplyLeave_List.class, Db.extras("101", "3", "0")).setup().get().findViewById(R.id.Leavelistview);
        // Row 1 is rendered into row 0's view as convertView, so the adapter has to set the status
        // and the edit button's visibility on a reused view.
        View applied = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(Arrays.asList("Applied", View.VISIBLE), Arrays.asList(text(applied, R.id.Status), applied.findViewById(R.id.edit).getVisibility()));
    }

    @Test
    public void leaveWithoutADateOrWithNoBalanceLeftIsRefused() throws Exception {
        LeaveEntry entry = entry();
        // Save checks in order: the from date, the to date, a to date of today against a from date
        // of tomorrow, then the balance. CL at spinner position 1 has 0 left.
        entry.findViewById(R.id.Save).performClick();
        assertEquals("Please Select From Date!!", ShadowToast.getTextOfLatestToast());
        pick(entry.findViewById(R.id.Btn_FromDt), 1);
        entry.findViewById(R.id.Save).performClick();
        assertEquals("Please Select To Date!!", ShadowToast.getTextOfLatestToast());
        pick(entry.findViewById(R.id.Btn_ToDt), 0);
        entry.findViewById(R.id.Save).performClick();
        assertEquals("To Date Incorrect!!", ShadowToast.getTextOfLatestToast());
        pick(entry.findViewById(R.id.Btn_ToDt), 1);
        ((Spinner) entry.findViewById(R.id.TT)).setSelection(1);
        entry.findViewById(R.id.Save).performClick();
        assertEquals("No Extra CL Leave Left!!", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote a LeaveEntry row.
        assertNull(Db.value(Db.WORK, "Select RefNo From LeaveEntry"));
    }

    @Test
    public void unreadMessagesShowNewestFirstAndAreThenRead() throws Exception {
        // 101 has two unread messages and one read one, and 102 has one unread message of its own.
        Db.exec(Db.MASTER, "Insert Into Msg_History(GuardID,MsgText,DateSend,Read_Text) Values "
                + "(101,'Old news','2026-12-01 09:00:00',0),(101,'Report at 9','2026-12-02 09:00:00',0),(101,'Seen','2026-11-01 09:00:00',1),(102,'Not yours','2026-12-03 09:00:00',0)");
        NewMessageDisplay messages = Robolectric.buildActivity(NewMessageDisplay.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = messages.findViewById(R.id.messageList);
        // Only 101's unread messages are listed, newest DateSend first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Report at 9", text(list.getAdapter().getView(0, null, list), R.id.message));
        assertEquals("Old news", text(list.getAdapter().getView(1, null, list), R.id.message));
        // Afterwards the only unread message left in the table is 102's, so showing the list
        // marked 101's two as read.
        assertEquals("1", Db.value(Db.MASTER, "Select Count(*) From Msg_History Where IsNull(Read_Text,0)=0"));
    }

    @Test
    public void leaveOutOfReachOfTheServerSaysNetworkErrorAndListsNothing() throws Exception {
        // Both lists are checked through Screens.assertOffline, the approval list with supervisor
        // 200's extras.
        assertOffline(ApplyLeave_List.class, Db.extras("101", "3", "0"), R.id.Leavelistview);
        assertOffline(LeaveApproval.class, Db.extras("200", "3", "2"), R.id.Leavelistview);
        LeaveEntry entry = entry();
        pick(entry.findViewById(R.id.Btn_FromDt), 1);
        pick(entry.findViewById(R.id.Btn_ToDt), 1);
        // With both dates picked and the server out of reach, saving shows Network Error.
        entry.findViewById(R.id.Save).performClick();
        assertEquals("Network Error!!", ShadowToast.getTextOfLatestToast());
    }
}
