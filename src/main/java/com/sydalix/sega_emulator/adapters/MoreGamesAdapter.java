/*
 * Shows a private copy of GamesInfo entries as rows in an Android list. Each row holds a game's
 * name, its description, an icon read from the app's assets, and a button that opens the game's
 * link through the system. Row views are inflated once and then reused, with their child views
 * cached in a ViewHolder kept in the view's tag.
 */
package com.sydalix.sega_emulator.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.sega_emulator.R;
import com.sydalix.sega_emulator.model.GamesInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MoreGamesAdapter extends BaseAdapter
{
    private List<String> itemsList;
    private List<GamesInfo> gameInfoList = null;

    private Context context;

    /**
     * The given list is copied, so later edits to the caller's list do not change the rows; a null
     * list throws from the ArrayList constructor.
     */
    public MoreGamesAdapter(List<GamesInfo> itemsList, Context context)
    {
        this.gameInfoList = new ArrayList<GamesInfo>(itemsList);

        this.context = context;
    }

    @Override
    public int getCount()
    {
        return gameInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return gameInfoList.get(position);
    }

    /**
     * The id is just the position, so ids follow where an item sits rather than which game it is.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means no row can be reused, so one is inflated and its child views
        // are looked up only this once; recycled rows get the same holder back through getTag.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_more_games_list, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameGame = (TextView) convertView.findViewById(R.id.name_game);
            viewHolder.descGame = (TextView) convertView.findViewById(R.id.desc_game);
            viewHolder.iconGame = (ImageView) convertView.findViewById(R.id.icon_game);

            viewHolder.downloadButton = (Button) convertView.findViewById(R.id.download_button);

            convertView.setTag(viewHolder);
        }

        ((ViewHolder) convertView.getTag()).nameGame.setText(gameInfoList.get(position).getName());
        ((ViewHolder) convertView.getTag()).descGame.setText(gameInfoList.get(position).getDescription());

        Drawable d;

        try
        {
            // Icon names resolve under the assets' Icons folder, e.g. an icon value of a.png opens
            // Icons/a.png.
            InputStream icon = context.getAssets().open("Icons/" + gameInfoList.get(position).getIcon());
            d = Drawable.createFromStream(icon, null);
            icon.close();
            ((ViewHolder) convertView.getTag()).iconGame.setImageDrawable(d);
        }
        catch (IOException e)
        {
            // Missing icon asset: leave the image as it is
        }

        // The listener is set again on every bind because a recycled row may now show another
        // position; pos is final so the anonymous listener can capture it.
        final int pos = position;
        ((ViewHolder) convertView.getTag()).downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ACTION_VIEW with the link as data lets the system pick an app to open it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(gameInfoList.get(pos).getLink()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder
    {
        public TextView nameGame;
        public TextView descGame;
        public ImageView iconGame;

        public Button downloadButton;
    }
}
