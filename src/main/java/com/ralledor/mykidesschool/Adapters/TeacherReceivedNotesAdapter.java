/*
 * Adapts Message objects to rows of the row_message_to_teacher layout. Each bind fills the text,
 * time and date at once. It then asks the backend for the sender's name through the shared Volley
 * queue and writes the name when the reply arrives, if the row still shows that sender. Each row's
 * play button owns a MediaPlayer that is created on click and released on stop or on completion;
 * stopped() gives the button back its play look. The four-argument constructor sets the lookup URL
 * and the reply's array key, so other screens can look senders up in another table.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists received notes: the sender's name (by default a student's), the text, date, time and the
 * recording. Received notes can't be deleted, so the row's delete button stays hidden.
 */
public class TeacherReceivedNotesAdapter extends RecyclerView.Adapter<TeacherReceivedNotesAdapter.NotesViewHolder> {

    private Context mContext;
    private List<Message> notesList;
    /**
     * These are the defaults the two-argument constructor uses. The sender's id is appended to
     * senderUrl as is, and the reply must hold a JSON array under senderKey whose objects have a
     * "name" string.
     */
    private String senderUrl = "https://app-backend.example/databases/student/student_read_njn_s.php?njn_s=", senderKey = "student";

    public class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView studentName, textData, dateNote, timeNote;
        public View deleteBTN;
        public ImageButton playRecord;

        public NotesViewHolder(View view) {
            super(view);
            studentName = view.findViewById(R.id.parent_name_row_message_to_teacher);
            textData = view.findViewById(R.id.message_text_row_message_to_teacher);
            dateNote = view.findViewById(R.id.date_row_message_to_teacher);
            timeNote = view.findViewById(R.id.time_row_message_to_teacher);
            deleteBTN = view.findViewById(R.id.delete_button_row_message_to_teacher);
            playRecord = view.findViewById(R.id.play_record_btn_row_message_to_teacher);
        }
    }

    public TeacherReceivedNotesAdapter(Context mContext, List<Message> notesList) {
        this.mContext = mContext;
        this.notesList = notesList;
    }

    /** Looks each sender up at senderUrl + sender id, in the reply's senderKey array. */
    public TeacherReceivedNotesAdapter(Context mContext, List<Message> notesList, String senderUrl, String senderKey) {
        this(mContext, notesList);
        this.senderUrl = senderUrl;
        this.senderKey = senderKey;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_message_to_teacher, parent, false);

        return new NotesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        final Message message = notesList.get(position);

        holder.deleteBTN.setVisibility(View.GONE);

        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        getSenderName(message.getSender_id(), holder);

        holder.textData.setText(message.getDataTxt());

        // The date must be epoch milliseconds in decimal text, or Long.parseLong throws
        // NumberFormatException. One value feeds both formats; for example, five past two in the
        // afternoon shows as "14:05" under HH:mm.
        long milliSec = Long.parseLong(message.getDate());
        holder.timeNote.setText(formatterTime.format(milliSec));
        holder.dateNote.setText(formatterDate.format(milliSec));

        // TextUtils.isEmpty is true for null and for "", so a note without a recording gets a
        // disabled play button.
        holder.playRecord.setEnabled(!TextUtils.isEmpty(message.getRecordToken()));

        // Single-element arrays let the anonymous listeners change the player and the flag, since
        // captured locals must be effectively final. Each bind makes a fresh pair, so playback
        // state belongs to the bind, not to the holder.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        final boolean[] isPlay = {false};

        holder.playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While playing, the click stops the player and releases its resources before
                // resetting the button. The released player is never reused; the next click
                // creates a new one.
                if (isPlay[0]) { //playing
                    mediaPlayer[0].stop();
                    mediaPlayer[0].release();
                    stopped(holder, isPlay);
                } else { //stopped
                    mediaPlayer[0] = new MediaPlayer();
                    try {
                        // The object name is the note's date followed by .3gp, and the record
                        // token goes in as the download token query value.
                        String storageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Records%2F" +
                                message.getDate() + ".3gp?alt=media&token=" + message.getRecordToken();

                        mediaPlayer[0].setDataSource(storageUrl);
                        mediaPlayer[0].prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure the new player is released and isPlay stays false, so the
                        // button keeps its play look and the next click tries again.
                        mediaPlayer[0].release();
                        return;
                    }

                    mediaPlayer[0].start();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.stop_record));

                    // The flag flips only after start() succeeds, so the next click takes the stop
                    // branch.
                    isPlay[0] = true;
                    holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                    // When playback ends on its own, this callback releases the player and resets
                    // the button, so the next click builds a new player.
                    mediaPlayer[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            stopped(holder, isPlay);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both the stop click and the completion callback call this. It resets the tooltip (only on
     * API 26 and up, where setTooltipText exists), the flag and the icon.
     */
    private void stopped(NotesViewHolder holder, boolean[] isPlay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.play_record));

        isPlay[0] = false;
        holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    private void getSenderName(final String njn_s, final NotesViewHolder holder) {
        // the row shows this sender's name only, even when it is bound again before the reply
        holder.studentName.setText("");
        holder.studentName.setTag(njn_s);
        String server_url = Backend.url(senderUrl) + njn_s;

        RequestQueue requestQueue = Backend.queue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server_url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray(senderKey);
                    // Every array element passes the tag check and overwrites the name, so with
                    // several rows the last one stays shown. The check drops replies for a sender
                    // this holder no longer shows.
                    for (int i = 0; i < array.length(); i++) {
                        if (njn_s.equals(holder.studentName.getTag())) {
                            holder.studentName.setText(array.getJSONObject(i).getString("name"));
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
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }
}
