package com.cyvitor.common

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationListener
import global.Common
import global.Global
import java.io.IOException
import java.util.Locale

class BaseActivity : AppCompatActivity(), LocationListener,
    ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {
    /**
     * Adapter for the word list. Rows are laid out differently when Global.pAppS5 is "BOE" (any
     * case).
     */
    class WordListAdapter(context: Context) : RecyclerView.Adapter<WordListAdapter.WordViewHolder>() {
        private val Con : Context = context
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        private var words: List<Word> = emptyList() // Cached copy of words


        inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val wordItemView: TextView = itemView.findViewById(Common.RID_WORD)
            val wordVal6: TextView  = itemView.findViewById(Common.RID_ADDVAL6)
            val wordVal11: TextView  = itemView.findViewById(Common.RID_ADDVAL11)
            var wordIMG: ImageView  = itemView.findViewById(Common.RID_IMGVIEW)
        }
        private var name = "AA"
        private var pos: Int = 100
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
            val wrd_result = if (Common.isTablet()) Common.RLAYOUT_RESULT_T else Common.RLAYOUT_RESULT_S
            val itemView = inflater.inflate(wrd_result, parent, false)
            val holder = WordViewHolder(itemView)
            holder.itemView.setOnClickListener{
                // The position is read at click time, not captured at bind, so a recycled or
                // shifted row opens the word it currently shows.
                Common.pPos = holder.bindingAdapterPosition
                val intent = Intent(Con, WordActivity::class.java)
                intent.putExtra("word",words[Common.pPos].suggest_text_1)
                ContextCompat.startActivity(Con, intent,  Bundle())
            }
            return holder
        }

        override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
            val current = words[position]
            holder.wordItemView?.setText(current.suggest_text_1);
            holder.wordVal6.setText(current.addval6);
            if(Global.pAppS5.equals("BOE", ignoreCase = true)) {
                holder.wordItemView?.setText(current.suggest_text_1);
                holder.wordVal6.setText(current.addval10);
                holder.wordVal6.textSize = 18F
            }
            // Holders are recycled, so this is cleared first so a row never keeps text from an
            // earlier item.
            holder.wordVal11.setText("")
            if(!Global.pAppS5.equals("BOE", ignoreCase = true))
                holder.wordVal11.setText(current.addval11);
            name = current.suggest_text_1
            pos = position
            val wordIMG = holder.wordIMG
            // Photo file name is derived from the tail of addval1
            val file = Global.pAppS4+"_"+
                    current.addval1.substring(30).lowercase(Locale.UK).trim { it <= ' ' }.replace("-", "_").replace("'", "_").replace("ü","u").replace(" ", "_") +".jpg"
            // addval1 must hold at least 30 characters, or substring throws outside this try. A
            // tail of "Great Tit " gives pAppS4 + "_great_tit.jpg".
            try {
                wordIMG.setImageBitmap(BaseActivity.BOBdecodeSampledBitmapFromUri(Con,file,
                    100,100))
            } catch(e: IOException) {
                // If the item's photo is missing, a shared placeholder image is tried instead.
                try {
                    wordIMG.setImageBitmap(BaseActivity.BOBdecodeSampledBitmapFromUri(Con,
                        "z_image_not_available.png",
                        100, 100))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                e.printStackTrace()
                holder.wordIMG = wordIMG
            }

            // Set Size of item description
            val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
            // This is 80% of the full display width, not the parent's width. For example, 1080 px
            // gives 864 px.
            val screenWidth: Int = ((metrics.widthPixels * 0.8).toInt()) //80%
            val layoutParams1: android.view.ViewGroup.LayoutParams = holder.wordVal11.getLayoutParams()

            layoutParams1.width = screenWidth
            holder.wordVal11.setLayoutParams(layoutParams1)
            var ctext = ""
            val item = holder.wordVal6

            if(Global.pAppS5.equals("BOE", ignoreCase = true)) {
                if(Common.buttC =="BL" && Common.reg != "N/A") {
                    val regl = Common.WLLIST.filter { pLine: loc -> pLine.name.equals(current.suggest_text_1)  }
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 1: " + Common.WLLIST.size + " : " + current.suggest_text_1 + " : " + Common.reg)
                    ctext = "Resident"
                    // Only the first match counts. A season string other than these two exact
                    // values leaves "Resident".
                    if(regl.isNotEmpty()) {
                        when (regl[0].season) {
                            "s,S,a" -> ctext = "Summer Visitor"
                            "s,a,W" -> ctext = "Winter Visitor"
                        }
                    }
                    ctext = current.addval6 + " : " + ctext
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 2: " + regl.size + " : " + ctext )
                } else {
                    val cty = Common.CTYLIST.filter { pLine: cty -> pLine.cty.equals(Common.pCtry) }
                    val regl = cty.filter { pLine: cty -> pLine.name.equals(current.suggest_text_1) }
                    // The current country's list must contain this word, or regl[0] throws
                    // IndexOutOfBoundsException.
                    ctext = regl[0].stat
                    ctext = current.addval6 + " : " + ctext
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 3: " + regl.size + " : " + ctext )
                }
            } else {
                ctext = current.addval6 + " : " + current.suggest_text_2
            }
            val layoutParams2: android.view.ViewGroup.LayoutParams = holder.wordVal6.getLayoutParams()
            layoutParams2.width = screenWidth
            holder.wordVal6.setLayoutParams(layoutParams2)
            // In BOE mode the status goes to wordVal11, because wordVal6 already shows addval10.
            if(Global.pAppS5.equals("BOE", ignoreCase = true))
                holder.wordVal11.setText( ctext )
            else
                item.setText( ctext )

        }
        internal fun setWords(words: List<Word>) {
            this.words = words
            // The whole list is swapped, so every row is rebound.
            notifyDataSetChanged()
        }
        override fun getItemCount() = words.size

    }



}
