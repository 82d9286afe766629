/*
 * Shows the speakers of an album as a vertical-looking list of language groups inside a horizontal
 * RecyclerView, each group row holding a horizontally scrolling strip of speaker cards. The
 * selection lives on the outer view; the nested adapter reads it on every bind to style cards,
 * size them and scroll the selected one into view. Tapping an unselected card writes the new id
 * and name back through the property setters, which report to the click callback, then rebinds
 * every row so only one card stays highlighted.
 */
package io.moreless.tide3.meditation.speaker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.SpeakerGroup
import io.moreless.tide2.util.getScreenWidth
import io.moreless.tide2.util.dpToPx

@SuppressLint("ViewConstructor")
class SpeakerSelectView constructor(context: Context, album: Album, clickCallback: (String, String) -> Unit) : FrameLayout(context) {
    /**
     * True when the most recent tap picked a speaker other than the one selected when the view was
     * built.
     */
    var selectedChanged = false
    var speakerGroups: List<SpeakerGroup> = mutableListOf()
    /**
     * Total speakers across all groups, summed in init; used to size cards and to skip binding
     * when zero.
     */
    var speakerCount = 0
    /**
     * Id selected at construction, kept for comparison in the click handler.
     */
    private var previousSpeakerID: String = ""

    var clickCallback = clickCallback
    /**
     * Each setter invokes the callback with its own new value plus the other property's current
     * value, so assigning id then name fires twice: first with the new id and old name, then with
     * both new. This also happens during construction, first as (id, "") then (id, name).
     */
    var selectedSpeakerID: String = ""
        set(value) {
            field = value
            clickCallback.invoke(value, selectedSpeakerName)
        }
    var selectedSpeakerName: String = ""
        set(value) {
            field = value
            clickCallback.invoke(selectedSpeakerID, value)
        }

    /**
     * Created before init runs, which is safe because the adapter only keeps a reference until
     * notifyDataSetChanged.
     */
    var adapter = SpeakerAdapter(this)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_speakers, this, true)
        this.speakerGroups = album.speakers
        val speaker = album.speaker
        // An album without a current speaker leaves both id and name empty, so no card starts
        // selected.
        this.selectedSpeakerID = speaker?.id ?: ""
        this.previousSpeakerID = selectedSpeakerID
        this.selectedSpeakerName = speaker?.name ?: ""

        view.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        ((view.findViewById<RecyclerView>(R.id.rv).itemAnimator) as SimpleItemAnimator).supportsChangeAnimations = false

        for (group in speakerGroups) {
            speakerCount += group.speakers.size
        }
        adapter.notifyDataSetChanged()
    }


    class SpeakerAdapter constructor(val speakerView: SpeakerSelectView): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return speakerView.speakerGroups.count()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(speakerView.context).inflate(R.layout.layout_speaker_group, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = speakerView.speakerGroups[position]
            // With no speakers at all, the row is left empty; this also keeps the division below
            // from dividing by zero.
            if (speakerView.speakerCount == 0) {
                return
            }

            val itemView = holder.itemView
            // Holders are reused, so the old scroll offset and old cards must be cleared before
            // rebuilding the strip.
            itemView.findViewById<HorizontalScrollView>(R.id.scroll_view).scrollTo(0, 0)
            val layout = itemView.findViewById<LinearLayout>(R.id.ll_speaker_container)
            layout.removeAllViews()

            val context = layout.context
            // Usable width is the screen width minus 16dp; e.g. 1080px at 3x density gives 1080 -
            // 48 = 1032.
            val width = context.getScreenWidth() - context.dpToPx(16f).toInt()
            val speakerWidth: Int
            // With fewer than three speakers in total, the width is split among them (two
            // speakers: 516 each); otherwise each card takes a third (344) and the rest scroll.
            if (speakerView.speakerCount < 3) {
                speakerWidth = width / speakerView.speakerCount
            } else {
                speakerWidth = width / 3
            }
            var columnCount = 0
            // Index of the selected card within this group, or -1 when the selection is in another
            // group.
            var scrollTo = -1
            for (speaker in group.speakers) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_speaker, layout, false)
                view.layoutParams.width = speakerWidth

                val avatar = speaker.avatar
                if (speakerView.selectedSpeakerID == speaker.id) {
                    scrollTo = columnCount
                    view.findViewById<View>(R.id.v_bg).isSelected = true
                    view.findViewById<ImageView>(R.id.iv_icon_selected).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_name).setTextColor(
                        ContextCompat.getColor(context, R.color.label_light_L1)
                    )
                    view.findViewById<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                } else {
                    view.findViewById<View>(R.id.v_bg).isSelected = false
                    view.findViewById<ImageView>(R.id.iv_icon_selected).visibility = View.GONE
                    // Only unselected cards get a listener; cards are freshly inflated on every
                    // bind, so no stale listener survives.
                    view.setOnClickListener {
                        speakerView.selectedSpeakerID = speaker.id
                        speakerView.selectedSpeakerName = speaker.name
                        speakerView.selectedChanged = speakerView.previousSpeakerID != speaker.id
                        // Rebinds every group, not just this one, because the previously selected
                        // card may sit in another row.
                        notifyDataSetChanged()
                    }
                    view.findViewById<TextView>(R.id.tv_name).setTextColor(
                        ContextCompat.getColor(context, R.color.label_light_L2)
                    )
                    view.findViewById<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                view.findViewById<TextView>(R.id.tv_name).text = speaker.name
                view.findViewById<TextView>(R.id.tv_lang).text = group.languageName.toString(itemView.context)
                Glide.with(view.findViewById<ImageView>(R.id.iv_header)).load(avatar)
                    .into(view.findViewById<ImageView>(R.id.iv_header))

                layout.addView(view)
                columnCount++
            }

            // Scrolls only when the selected card is not first and the group has more than two
            // cards; the call is posted because the cards were just added and have not been laid
            // out yet.
            if (scrollTo >= 1 && group.speakers.count() > 2) {
                itemView.findViewById<HorizontalScrollView>(R.id.scroll_view).post(object : Runnable {
                    override fun run() {
                        // Offset is card width times index, e.g. 344 × 3 = 1032 puts the fourth
                        // card at the left edge.
                        itemView.findViewById<HorizontalScrollView>(R.id.scroll_view).scrollTo(speakerWidth * scrollTo, 0)
                    }
                })
            }
        }
    }
}
