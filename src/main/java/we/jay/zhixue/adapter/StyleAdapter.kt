/*
 * Lists colour choices as filled circles with titles drawn in the same colour, and reports the
 * chosen colour to the ValueCallback on click. Each bound row stores its position in its view tag,
 * and the adapter itself is the one click listener for every row, reading that tag back to find
 * the item.
 */
package we.jay.zhixue.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds
import we.jay.zhixue.callback.ValueCallback

class StyleAdapter(styleList: ArrayList<StyleItem>, private val colorCallback: ValueCallback) : RecyclerView.Adapter<StyleAdapter.StyleViewHolder>(), View.OnClickListener {
    /**
     * Held as given; item count, binding and clicks all read this list.
     */
    private var styles = styleList

    override fun getItemCount(): Int {
        return styles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflated = inflater.inflate(R.layout.item_style, parent, false)
        return StyleViewHolder(inflated)
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        // A new drawable is made per bind, so rows never share one background.
        val color = GradientDrawable()
        val style = styles[position]
        // The position stored here is the one onClick uses, so it reflects the data as of the last
        // bind.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.titleView.text = style.title
        holder.titleView.setTextColor(style.color)

        color.shape = GradientDrawable.OVAL
        color.setColor(style.color)
        holder.srcView.background = color
    }

    override fun onClick(v: View) {
        // Relies on the Int tag set in onBindViewHolder.
        val position = v.tag as Int
        val style = styles[position]
        colorCallback.onValueChanged(style.color)
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(ResourceIds.ViewIds.itemStyleTitle)
        val srcView = itemView.findViewById<View>(ResourceIds.ViewIds.itemStyleSrc)
    }

    class StyleItem(val color: Int, val title: String)
}
