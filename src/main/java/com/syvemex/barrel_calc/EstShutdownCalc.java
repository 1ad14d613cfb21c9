/*
 * Estimates when a tank will be empty: the barrel total comes in from the intent, and the user
 * types a pump rate in barrels or gallons per minute and can pick a start time. The duration is
 * barrels divided by the per-minute barrel rate, the shutdown time is the start plus that
 * duration, and a Handler redraws the countdown once a second. Rate, start time and unit mode are
 * saved per tank index on pause and read back on create. update() always runs onEnter, onTick,
 * then beginExec in that order.
 */
package com.syvemex.barrel_calc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EstShutdownCalc extends FragmentActivity {


    /**
     * Intent extra keys read in onCreate; Index also selects which saved preference entries belong
     * to this tank.
     */
    public static final String ARG_BARRELS = "Barrels", ARG_INDEX = "Index", ARG_MUL = "Mul", ARG_BBLS_PER_INCH = "BBLSPerInch";

    /**
     * Created on the UI thread in onCreate, so its messages run there and onTick may touch views
     * directly.
     */
    class RefreshListener extends Handler {
        /**
         * Gate for the whole loop: while false, tick posts nothing and a late message is ignored
         * in handleMessage.
         */
        private boolean m_run = false;

        @Override
        public void handleMessage(Message msg) {
            if (m_run)
                onTick();
        }

        public void start() {
            m_run = true;
            tick(0);
        }

        public void stop() {
            m_run = false;
            removeMessages(0);
        }

        /**
         * pause/resume keep m_run, so a countdown that was running before onPause restarts here,
         * while a stopped one stays stopped because tick checks m_run.
         */
        public void resume() {
            tick(UPDATE_INTERVAL);
        }

        public void pause() {
            removeMessages(0);
        }

        public void tick(long delay) {
            if (m_run) {
                // Dropping the pending message first keeps at most one tick queued, so repeated
                // start or tick calls never speed up the refresh.
                removeMessages(0);
                sendMessageDelayed(obtainMessage(0), delay);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_sdf = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        m_listener.pause();
        // Keys are resource format strings filled with the tank index; the unit mode is stored as
        // 1 for gallons and 0 for barrels.
        TankPreferences.putFloat(String.format(m_estRateId, m_idx), m_rate);
        TankPreferences.putLong(String.format(m_sTimeId, m_idx), m_stt);
        TankPreferences.putLong(String.format(m_bblGalId, m_idx), m_gpm ? 1 : 0);
        // Nulling the formatter makes the next getTimeOfDay build a new one with the then-current
        // default locale.
        m_sdf = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        m_listener.resume();
        m_sdf = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        TankPreferences.updateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.est_stop);
        m_total = 0;
        m_barrels = 0;
        m_mul = 1;
        m_sdf = null;
        Bundle args = getIntent().getExtras();
        if (args != null) {
            m_barrels = args.getDouble(ARG_BARRELS);
            m_idx = args.getInt(ARG_INDEX);
            m_mul = args.getInt(ARG_MUL);
            m_bpi = args.getDouble(ARG_BBLS_PER_INCH);
        }
        // Keeps the per-tank divisor at least 1, so getBBLPerTank never divides by zero or a
        // negative; for example 300 barrels with Mul 3 shows 100.000.
        if (m_mul <= 1) m_mul = 1;
        Resources res = getResources();
        m_estRateId = res.getString(R.string.m_estRateId);
        m_sTimeId = res.getString(R.string.m_sTimeId);
        m_bblGalId = res.getString(R.string.m_bblGalId);
        m_rate = TankPreferences.getFloat(String.format(m_estRateId, m_idx), 0.f);
        m_chronometer = (TextView) findViewById(R.id.m_uiChronometer);
        m_listener = new RefreshListener();
        m_stt = TankPreferences.getLong(String.format(m_sTimeId, m_idx), 0);
        m_cur = m_end = 0;
        m_gpm = TankPreferences.getLong(String.format(m_bblGalId, m_idx), 0) != 0;
        RadioButton radio = (RadioButton) findViewById(R.id.m_radioBPM);
        if (radio != null) {
            radio.setOnClickListener(m_rateCalcChange);
            radio.setChecked(!m_gpm);
        }
        radio = (RadioButton) findViewById(R.id.m_radioGPM);
        if (radio != null) {
            radio.setOnClickListener(m_rateCalcChange);
            radio.setChecked(m_gpm);
        }

        ViewUtils.setText(findViewById(R.id.m_uiStartTime), m_stt == 0 ? "" : getTimeOfDay(m_stt));
        ViewUtils.setText(findViewById(R.id.m_uiEstRate), String.format(Locale.US, "%.03f", m_rate));
        ViewUtils.setText(findViewById(R.id.m_uiTotal), TankCalculator.getBBLString(m_barrels));
        ViewUtils.setText(findViewById(R.id.m_uiDuration), displayText(m_cur));
        ViewUtils.setText(findViewById(R.id.m_uiShutDown), m_end == 0 ? "" : getTimeOfDay(m_end));
        ViewUtils.setText(findViewById(R.id.m_uiBBLSPerMin), String.format("%.03f, %.03f", getBPM(), getGPM()));
        ViewUtils.setText(findViewById(R.id.m_uiBBLSPerTank), getBBLPerTank());
        // Starts from a stopped timer; beginExec inside update starts it again only if the
        // shutdown time is still ahead.
        m_listener.stop();
        update();
    }

    /**
     * Hours are not wrapped at 24 here; for example 3,725,000 ms gives 1 h, 2 min, 5 s.
     */
    String displayText(long ms) {
        String fmt = getResources().getString(R.string.m_uiChronometer);
        int hr = (int) (ms / (60 * 60 * 1000)), mi = (int) ((ms / (60 * 1000)) % 60), sc = (int) ((ms / 1000) % 60);
        return String.format(fmt, hr, mi, sc);
    }

    /**
     * m_total is the run length in ms, m_stt the start and m_end the shutdown as epoch ms, and
     * m_cur the time read on the last tick.
     */
    private long m_total, m_end, m_stt, m_cur;
    private RefreshListener m_listener;
    private double m_barrels, m_rate, m_bpi;
    private int m_idx, m_mul;
    private SimpleDateFormat m_sdf;
    private TextView m_chronometer;
    private String m_estRateId, m_sTimeId, m_bblGalId;
    private boolean m_gpm;

    double toBarrels(long v) {
        double tmp = v * m_rate;
        // A barrel is 42 gallons, so in gallon mode the product is divided by 42.
        return m_gpm ? tmp / 42. : tmp;
    }

    int getMode() {
        return m_gpm ? 1 : 0;
    }

    float getBPM() {
        float rate = (float) m_rate;
        // In gallon mode, 84 entered gives 2 barrels per minute; getGPM gives 84 in either mode.
        return getMode() == 1 ? rate / 42 : rate;
    }

    float getGPM() {
        float rate = (float) m_rate;
        return getMode() == 0 ? rate * 42 : rate;
    }

    String getBBLPerMinString() {
        return String.format("%.03f", getBPM());
    }

    String getBBLPerTank() {
        return String.format("%.03f", m_barrels / m_mul);
    }

    long getMilliseconds() {
        return Calendar.getInstance().getTimeInMillis();
    }

    void onTick() {
        m_cur = getMilliseconds();
        // Once the shutdown time has passed, the end is clamped to now so the display reads zero
        // instead of a negative time, and the loop stops.
        if (m_end < m_cur) {
            m_end = m_cur;
            m_listener.stop();
        }
        m_chronometer.setText(displayText(m_end - m_cur));
        // Only reposts while m_run is set, so after the stop above no further tick is queued.
        m_listener.tick(UPDATE_INTERVAL);
    }

    String getTimeOfDay(long ms) {
        if (m_sdf == null)
            m_sdf = new SimpleDateFormat("h:mm:ss a", Locale.getDefault());
        return m_sdf.format(new Date(ms));
    }

    void update() {
        onEnter(null);
        onTick();
        beginExec();
    }

    private static final int UPDATE_INTERVAL = 1 * 1000; // One second.

    private void beginExec() {
        // Without a rate and a barrel total there is nothing to time, so the countdown text is
        // blanked.
        if (m_rate != 0 && m_barrels != 0) {
            if (m_stt == 0)
                m_stt = getMilliseconds();
            m_cur = getMilliseconds();
            m_end = m_stt + m_total;
            // The loop is started only for a shutdown still in the future; otherwise the zero
            // display left by onTick stays.
            if (m_end - m_cur > 0) {
                m_listener.start();
                m_chronometer.setText(displayText(m_end - m_cur));
                ViewUtils.setText(findViewById(R.id.m_uiDuration), displayText(m_total));
                ViewUtils.setText(findViewById(R.id.m_uiShutDown), getTimeOfDay(m_end));
            }
        } else {
            m_chronometer.setText("");
        }
    }

    float msToFloat(long ms) {
        // Hours are wrapped at 24 and the result is in decimal hours; for example 90 minutes gives
        // 1.5.
        int hr = (int) ((ms / (60 * 60 * 1000)) % 24), mi = (int) ((ms / (60 * 1000)) % 60), sc = (int) ((ms / 1000) % 60);
        return hr + (mi / 60.f + sc / 3600.f);
    }

    float getDuration() {
        return msToFloat(m_total);
    }

    public void onEnter(View v) {
        EditText edt = (EditText) findViewById(R.id.m_uiEstRate);
        Editable editable = edt.getText();
        if (editable != null && editable.length() > 0) {
            m_listener.stop();
            // Changing the rate changes the duration, so the running loop is stopped and beginExec
            // restarts it from the new end time.
            m_rate = ViewUtils.getFloat(edt, 1.f);
            double rate = getBPM();
            // The time is minutes = barrels / bbl per minute, cut to whole seconds before scaling
            // to ms: 100 barrels at 2 bbl/min gives 3000 s, or 3,000,000 ms.
            m_total = (long) ((m_barrels / rate) * 60.) * 1000L;
            beginExec();
            ViewUtils.setText(findViewById(R.id.m_uiBBLSPerMin), String.format("%.03f, %.03f", getBPM(), getGPM()));
            ViewUtils.setText(findViewById(R.id.m_uiBBLSPerTank), getBBLPerTank());
        }
    }

    public void onClear(View v) {
        new AlertDialog.Builder(this).setCancelable(true).setMessage("Clear Fields?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the start to 0 makes beginExec take the current time as the
                        // start on its next run.
                        m_rate = m_stt = 0;
                        ViewUtils.setText(findViewById(R.id.m_uiEstRate), "0.000");
                        ViewUtils.setText(findViewById(R.id.m_uiStartTime), "");
                        // update re-reads the field just reset, so the saved rate follows what is
                        // shown.
                        update();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    public void onSelectTime(View v) {
        TimePickerFragment frag = new TimePickerFragment();
        frag.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Public and static with a no-argument constructor, so the framework can re-create it with the
     * activity; it reaches the current activity through getActivity().
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * The clock opens at the saved start time, or at the current time if none is set, in
         * 12-hour mode.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            final long st = ((EstShutdownCalc) getActivity()).m_stt;
            if (st != 0) c.setTimeInMillis(st);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute, false);
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            final EstShutdownCalc a = (EstShutdownCalc) getActivity();
            final Calendar c = Calendar.getInstance();
            // The chosen time is placed on today's date with seconds zeroed and becomes the new
            // start, which update then uses to work out the shutdown time.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
            c.set(Calendar.SECOND, 0);
            a.m_stt = c.getTimeInMillis();
            ViewUtils.setText(a.findViewById(R.id.m_uiStartTime), a.getTimeOfDay(c.getTimeInMillis()));
            a.update();
        }
    }

    private final View.OnClickListener m_rateCalcChange = new View.OnClickListener() {
        public void onClick(View btn) {
            // Both radio buttons share this listener, and the id chooses the mode. The typed
            // number is not converted, so 42 means 42 bbl/min in barrel mode but 1 bbl/min in
            // gallon mode.
            m_gpm = btn.getId() == R.id.m_radioGPM;
            update();
        }
    };
}
