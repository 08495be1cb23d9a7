/*
 * Lists messages for a moderator in a RecyclerView. Each row shows the receiver's name, fetched by
 * a GET keyed on getReciever_id, along with the message text and a time and date formatted from
 * the message's millisecond timestamp. The delete button works only for an unseen message less
 * than one minute old; it posts the delete by getN_id and, on success, removes the message from
 * the caller's list and rebinds every row. A play button streams the message's recording from
 * Firebase Storage, and per-bind state shared by its click and completion listeners toggles it
 * between play and stop.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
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

public class ModeratorRepliedNotesAdapter extends RecyclerView.Adapter<ModeratorRepliedNotesAdapter.NotesViewHolder> {
    private Context mContext;
    private List<Message> notesList;
    public int selectedPosition = RecyclerView.NO_POSITION;

    public ModeratorRepliedNotesAdapter(Context mContext, List<Message> messageList) {
        this.mContext = mContext;
        this.notesList = messageList;
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {
        public TextView studentName, textData, dateNote, timeNote;
        public View deleteBTN, messageLayout;
        public ImageButton playRecord;
        public View mView;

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

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_message_to_teacher, parent, false);

        return new NotesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolder holder, final int position) {
        final Message message = notesList.get(position);
        // Both formatters use the device's default time zone and Locale.ENGLISH, so digits stay
        // Western whatever the user's language; they are created anew on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        getStudentName(message.getReciever_id(), holder);

        holder.textData.setText(message.getDataTxt());

        // getDate must hold epoch milliseconds as a decimal string, or parseLong throws; for
        // example 0 formats as 00:00 and 1970-01-01 in a UTC zone.
        long date = Long.parseLong(message.getDate());

        holder.timeNote.setText(sdf.format(date));
        holder.dateNote.setText(sdf1.format(date));
        final ModeratorRepliedNotesAdapter adapter = this;
        holder.deleteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Re-read at click time so the age check uses the current clock; for a note dated
                // 1,000,000 ms, a click at 1,059,999 ms goes ahead and one at 1,060,000 ms is
                // refused.
                long date = Long.parseLong(message.getDate());
                // A note can only be deleted while unseen and within one minute of sending
                if (message.isSeen() || cal.getTimeInMillis() >= date + DateUtils.MINUTE_IN_MILLIS) {
                    Toast.makeText(mContext, mContext.getString(R.string.cant_delete), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String url = Backend.url("https://school-api.example/databases/notes/notes_delete.php?id=") + message.getN_id();
                    RequestQueue queue = Backend.queue(mContext);
                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                            // Removed by object, not by position, because rows may have moved
                            // while the request was pending.
                            notesList.remove(message);
                            adapter.notifyDataSetChanged();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the message stays in the list.
                            Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Add the request to the RequestQueue.
                    queue.add(stringRequest);
                }
            }
        });
        // the recording is fetched only when it is played
        final MediaPlayer[] mediaPlayer = {null};
        // isEmpty is true for both a null and an empty token, so rows without a recording cannot
        // be played.
        if (!TextUtils.isEmpty(message.getRecordToken())) {
            holder.playRecord.setEnabled(true);
        } else {
            holder.playRecord.setEnabled(false);

        }
        // Single-element arrays let the anonymous listeners change the player and the play state;
        // both are created fresh on every bind, so a recycled row starts in the stopped state.
        final boolean[] isPlay = {false};
        holder.playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while playing stops and releases the player and restores the play icon;
                // the tooltip calls are guarded because setTooltipText exists only from API 26
                // (Android O).
                if (isPlay[0]) {
                    if (mediaPlayer[0] != null) {
                        mediaPlayer[0].stop();
                        mediaPlayer[0].release();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.play_record));
                    }
                    isPlay[0] = false;
                    holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                } else {
                    mediaPlayer[0] = new MediaPlayer();
                    try {
                        // The URL is built from the message date and its record token; prepare()
                        // is the synchronous form, so the click waits until the stream can start.
                        mediaPlayer[0].setDataSource("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/Records%2F" +
                                message.getDate() + ".3gp?alt=media&token=" + message.getRecordToken());
                        mediaPlayer[0].prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a failed load the player is released and cleared and isPlay stays
                        // false, so the next press starts over.
                        mediaPlayer[0].release();
                        mediaPlayer[0] = null;
                        return;
                    }
                    mediaPlayer[0].start();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.stop_record));
                    }
                    isPlay[0] = true;
                    holder.playRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                    // Registered after start; when playback ends by itself, this returns the
                    // button to the play state and releases the player, matching what a stop press
                    // does.
                    mediaPlayer[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                holder.playRecord.setTooltipText(mContext.getResources().getString(R.string.play_record));
                            }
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
        return notesList.size();
    }

    private void getStudentName(final String nationalNumber, final NotesViewHolder holder) {
        // the row shows this student's name only, even when it is bound again before the reply
        holder.studentName.setText("");
        // Tags the field with the number this request is for; the reply writes the name only if
        // the tag still matches.
        holder.studentName.setTag(nationalNumber);
        String url = Backend.url("https://school-api.example/databases/student/student_read_njn_s.php?njn_s=") + nationalNumber;
        RequestQueue queue = Backend.queue(mContext);
        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Getting JSON Array from URL
                    JSONArray jsonArray = response.getJSONArray("student");
                    // Every entry is visited, and each matching one overwrites the name, so with
                    // several entries the last one shows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject student = jsonArray.getJSONObject(i);
                        // Each entry must carry njn_s, njn_p, n_emis, o_id and name, because
                        // getString throws JSONException on a missing key, which aborts the loop.
                        String njns = student.getString("njn_s");
                        String njnp = student.getString("njn_p");
                        String nemis = student.getString("n_emis");
                        String oid = student.getString("o_id");
                        String name = student.getString("name");
                        if (nationalNumber.equals(holder.studentName.getTag())) {
                            holder.studentName.setText(name);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the field keeps whatever was already set, blank if
                    // nothing, and the parser message is shown.
                    e.printStackTrace();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the name blank.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }


}
