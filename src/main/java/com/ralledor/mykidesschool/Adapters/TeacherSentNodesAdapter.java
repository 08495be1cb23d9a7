/*
 * Shows the messages a teacher has sent as RecyclerView rows, each with the receiving student's
 * name, the text, a time and date taken from a millisecond timestamp, a delete button and a button
 * that plays a voice recording. Tapping a row stores its position in selectedPosition and redraws
 * every row, so only that row shows its delete button. Delete posts to the backend and, on
 * success, removes the message from the caller's list and redraws. getStudentName loads each row's
 * name in the background and tags the name view with the student id, so a reply only fills a row
 * still bound to that student.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSentNodesAdapter extends RecyclerView.Adapter<TeacherSentNodesAdapter.NotesViewHolder> {

    /**
     * Position of the row whose delete button is shown; -1 matches no position, so no delete
     * button shows until a row is tapped.
     */
    public int selectedPosition = -1;

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so a delete removes the
     * item from the caller's list too.
     */
    private List<Message> notesList;

    /**
     * View holder class
     * */
    public class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView studentName;
        public TextView textData;
        public TextView dateNote;
        public TextView timeNote;
        public View deleteBTN;
        public View messageLayout;
        public ImageButton playRecord;

        public View mView;

        /**
         * Each view is looked up once per inflated row, so binding a recycled row does not search
         * the layout again.
         */
        public NotesViewHolder(View view) {
            super(view);
            studentName = view.findViewById(R.id.parent_name_row_message_to_teacher);
            textData = view.findViewById(R.id.message_text_row_message_to_teacher);
            dateNote = view.findViewById(R.id.date_row_message_to_teacher);
            timeNote = view.findViewById(R.id.time_row_message_to_teacher);
            deleteBTN = view.findViewById(R.id.delete_button_row_message_to_teacher);
            messageLayout = view.findViewById(R.id.message_layout_row_message_to_teacher);
            playRecord = view.findViewById(R.id.play_record_btn_row_message_to_teacher);

            mView = view;
        }
    }

    public TeacherSentNodesAdapter(Context mContext, List<Message> notesList) {
        this.mContext = mContext;
        this.notesList = notesList;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_message_to_teacher, parent, false);

        return new NotesViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        final Message message = notesList.get(position);

        // check for selection the item
        if (selectedPosition == position) {
            holder.deleteBTN.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBTN.setVisibility(View.GONE);
        }

        // change selected position on its click
        final TeacherSentNodesAdapter adapter = this;
        // The click stores the position this row was bound with, and notifyDataSetChanged rebinds
        // every row. Example: after tapping row 2 and then row 5, rebinding hides the button on
        // row 2 and shows it on row 5.
        holder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        // Converting timestamp into this formats
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Locale.ENGLISH keeps the digits ASCII on any device; "HH" gives 24-hour time, and both
        // formatters use the device's default time zone.
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        // get student name to show it
        getStudentName(message.getReciever_id(), holder);

        holder.textData.setText(message.getDataTxt());

        // The date field must hold epoch milliseconds as a decimal string; any other text makes
        // parseLong throw NumberFormatException.
        long milliSec = Long.parseLong(message.getDate());
        // SimpleDateFormat.format accepts the boxed Long as a Number and reads it as milliseconds
        // since the epoch.
        holder.timeNote.setText(formatterTime.format(milliSec));
        holder.dateNote.setText(formatterDate.format(milliSec));

        // for deleting before open time is less than 1m
        holder.deleteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = Calendar.getInstance().getTimeInMillis();
                // The time is read again at click time, so the one-minute limit is measured from
                // the tap. Example: with MINUTE_IN_MILLIS of 60000, a tap 59999 ms after sending
                // passes the check and a tap at 60000 ms does not.
                long msgTime = Long.parseLong(message.getDate());

                if (!message.isSeen() && currentTime < msgTime + DateUtils.MINUTE_IN_MILLIS) { // if seen -> can't delete; otherwise only within a minute of sending
                    // The id goes in the query string and the POST has no body.
                    String url = Backend.url("https://app-backend.example/databases/notes/notes_delete.php?id=") + message.getN_id();
                    RequestQueue requestQueue = Backend.queue(mContext);
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();

                            // remove it after deleting on server
                            notesList.remove(message);
                            // The list changed, so every row is redrawn; positions after the
                            // removed row shift down by one.
                            adapter.notifyDataSetChanged();


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the message stays in the list and on screen.
                            Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });

                    requestQueue.add(strReq);
                } else {
                    // Reached when the message is seen or the minute has passed.
                    Toast.makeText(mContext, mContext.getString(R.string.cant_delete), Toast.LENGTH_SHORT).show();

                }


            }
        });

        //playing record if accessible; it is fetched only when played
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        // The player and the playing flag live in one-element arrays because the anonymous
        // listeners can only capture final locals but need to replace these values. Each bind
        // makes fresh arrays, so a rebound row starts stopped with no player. The button is
        // disabled when there is no record token.
        if (!TextUtils.isEmpty(message.getRecordToken())) {
            holder.playRecord.setEnabled(true);
        } else {
            holder.playRecord.setEnabled(false);

        }

        // True while this row's recording plays; each click flips it and swaps the play and pause
        // icons.
        final boolean[] isPlay = {false};

        holder.playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlay[0]) { //playing

                    // Stopping releases the player; the next play click builds a new one.
                    if (mediaPlayer[0] != null) {
                        mediaPlayer[0].stop();
                        mediaPlayer[0].release();
                    }

                    // setTooltipText exists only from API 26, so older devices get no tooltip.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.play_record));

                    isPlay[0] = false;
                    holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                } else { //stopped

                    mediaPlayer[0] = new MediaPlayer();
                    try {
                        // The recording file is named after the message's millisecond timestamp
                        // with a .3gp extension, and the token is added as a query parameter.
                        String storageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Records%2F" +
                                message.getDate() + ".3gp?alt=media&token=" + message.getRecordToken();

                        mediaPlayer[0].setDataSource(storageUrl);
                        // prepare() is synchronous, so it returns only once the remote source can
                        // play, and it runs on the thread that handles the click.
                        mediaPlayer[0].prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the source cannot be opened, the player is released and cleared, and
                        // the button stays in its play state.
                        mediaPlayer[0].release();
                        mediaPlayer[0] = null;
                        return;
                    }

                    mediaPlayer[0].start();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.stop_record));

                    isPlay[0] = true;
                    holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                    // When the recording ends by itself, the icon, tooltip and flag go back to the
                    // play state and the player is released, so the next click starts a new one.
                    mediaPlayer[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.play_record));

                            isPlay[0] = false;
                            holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));


                            if (mediaPlayer[0] != null) {
                                mediaPlayer[0].stop();
                                mediaPlayer[0].release();
                            }

                        }
                    });
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so deletions show after the adapter is notified.
        return notesList.size();
    }

    /**
     * Example of the tag check: a row bound to student A and rebound to B before A's reply now
     * carries tag B, so A's reply finds no match and leaves the name empty until B's reply comes.
     */
    private void getStudentName(final String njn_s, final TeacherSentNodesAdapter.NotesViewHolder holder) {
        // the row shows this student's name only, even when it is bound again before the reply
        holder.studentName.setText("");
        holder.studentName.setTag(njn_s);
        String server_url = Backend.url("https://app-backend.example/databases/student/student_read_njn_s.php?njn_s=") + njn_s;

        RequestQueue requestQueue = Backend.queue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                server_url,
                (String)null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing "student" array, or any of the five keys read below, throws
                    // JSONException and ends in the toast. This includes the keys whose values are
                    // not used.
                    JSONArray array = response.getJSONArray("student");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject kidObj = array.getJSONObject(i);

                        String njn_s = kidObj.getString("njn_s");
                        String njn_p_1 = kidObj.getString("njn_p");
                        String n_emis = kidObj.getString("n_emis");
                        String o_id = kidObj.getString("o_id");
                        String name = kidObj.getString("name");

                        if (njn_s.equals(holder.studentName.getTag())) {
                            holder.studentName.setText(name);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the name stays empty.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

}
