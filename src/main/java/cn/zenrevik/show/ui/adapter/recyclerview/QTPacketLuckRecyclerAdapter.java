/*
 * Feeds a RecyclerView of packet-luck entries: setPackets supplies the list, and each row shows a
 * name, a gift image built from the gift id and a count. The name rule depends on the current room
 * from RoomManager. An entry whose fid matches the room owner's id always shows its real name,
 * while any other entry whose online status is "1" is shown under a fixed placeholder name.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class QTPacketLuckRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference from setPackets; while null, getItemCount reports zero.
     */
    private ArrayList<QTPacket> packets;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns holders from createHolder.
        bindHolder((ViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public QTPacketLuckRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setPackets(ArrayList<QTPacket> packets) {
        this.packets = packets;
    }


    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row is not attached here; RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.kwqt_room_packet_luck_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        if (packets != null) {
            QTPacket packet = packets.get(position);
            if (packet != null) {
                String onLine = packet.getOnlinestatus();

                boolean isPay = false;
                String fid = packet.getFid();
                String ownerId = "";

                // Read on every bind, so rows follow whichever room is current at bind time.
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();

                if (roomInfo != null) {
                    // The owner's id becomes a string so that it can be compared with the packet's
                    // fid.
                    Long ownId = roomInfo.getOwnerInfo().getId();
                    if (ownId != null) {
                        ownerId = String.valueOf(ownId);
                    }
                }

                // isPay stays false when either id is empty, including when there is no current
                // room.
                if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(ownerId)) {
                    if (fid.equals(ownerId)) {
                        isPay = true;
                    }
                }

                if (isPay) {
                    holder.nameView.setText(packet.getName());
                } else {
                    // Example: with owner id 1001, fid "1001" shows the real name whatever the
                    // status, while fid "2002" with status "1" shows the placeholder name.
                    if ("1".equals(onLine)) {
                        holder.nameView.setText("神秘人");
                    } else {
                        holder.nameView.setText(packet.getName());
                    }
                }

                // Falls back to the default packet gift drawable while the image loads or if it
                // fails.
                ImageLoader.loadImage(holder.iconView, LiveUrls.buildGiftImageUrl(packet.getGid()), R.drawable.kwqt_packet_gift_defult);
                // The count view shows the packet's number as plain text.
                holder.countView.setText(String.valueOf(packet.getNum()));
            }
        }
    }


    @Override
    public int getItemCount() {
        // Lets a null list render as empty.
        return packets == null ? 0 : packets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SimpleDraweeView iconView;
        TextView countView;

        public ViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.packet_luck_item_name);
            iconView = v.findViewById(R.id.packet_luck_item_view);
            countView = v.findViewById(R.id.packet_luck_item_icon);
        }
    }

}
