package cn.zenrevik.show.base.bean.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet. The same bean carries a packet on offer (id, price, piece, gifts), a packet in the
 * room (sender, effective and expiry times), a packet history entry (creator, used pieces) and a
 * rob result or lucky-list entry (num, gid, ver, name).
 */
public class QTPacket {
    private long id;
    private int type;
    private long price;
    /** Number of pieces or gifts. */
    private int piece;
    private int usedpiece;
    /** Time the packet can be robbed, in server seconds. */
    private long effecttm;
    private long expiretm;
    private long createtm;
    /** Offset of server time against local time when the packet arrived. */
    private long checkTimeDiff;
    /** Sender uid. */
    private String fid;
    private String fnickname;
    private String fpic;
    private String onlinestatus;
    /** Creator uid in the history list. */
    private String suid;
    private String snickname;
    private String spic;
    private int num;
    private int gid;
    private int ver;
    private String name;
    /** Set when a rob came too late and the packet was already gone. */
    private boolean slow;
    private ArrayList<QTPacketGift> packetGiftList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public int getUsedpiece() {
        return usedpiece;
    }

    public void setUsedpiece(int usedpiece) {
        this.usedpiece = usedpiece;
    }

    public long getEffecttm() {
        return effecttm;
    }

    public void setEffecttm(long effecttm) {
        this.effecttm = effecttm;
    }

    public long getExpiretm() {
        return expiretm;
    }

    public void setExpiretm(long expiretm) {
        this.expiretm = expiretm;
    }

    public long getCreatetm() {
        return createtm;
    }

    public void setCreatetm(long createtm) {
        this.createtm = createtm;
    }

    public long getCheckTimeDiff() {
        return checkTimeDiff;
    }

    public void setCheckTimeDiff(long checkTimeDiff) {
        this.checkTimeDiff = checkTimeDiff;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFnickname() {
        return fnickname;
    }

    public void setFnickname(String fnickname) {
        this.fnickname = fnickname;
    }

    public String getFpic() {
        return fpic;
    }

    public void setFpic(String fpic) {
        this.fpic = fpic;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getSnickname() {
        return snickname;
    }

    public void setSnickname(String snickname) {
        this.snickname = snickname;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSlow() {
        return slow;
    }

    public void setSlow(boolean slow) {
        this.slow = slow;
    }

    public ArrayList<QTPacketGift> getPacketGiftList() {
        return packetGiftList;
    }

    public void setPacketGiftList(ArrayList<QTPacketGift> packetGiftList) {
        this.packetGiftList = packetGiftList;
    }
}
