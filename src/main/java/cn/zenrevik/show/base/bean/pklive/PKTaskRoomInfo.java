/*
 * Plain holder for a PK task's state: end time, own and enemy vote counts, target votes, the
 * add-votes details and both sides' rank lists.
 */
package cn.zenrevik.show.base.bean.pklive;

import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;

public class PKTaskRoomInfo {
    
    public long pktaskendtm;
    public int mypktaskvotes;
    /**
     * The target starts at 5000 until a caller overwrites it.
     */
    public int taskvotes = 5000;
    public String addvotessingeruid;
    public String addvotesuid;
    public String addvotesnickname;
    public long addvotesendtm; 
    public int addvotesper;
    public int enemypktaskvotes;
    public int addvotesstatus;
    public int addvotesonlinestatus;
    public int pktaskflag;
    
    /**
     * Both rank lists start empty rather than null.
     */
    public ArrayList<UserInfo> ranklist = new ArrayList<UserInfo>();
    public ArrayList<UserInfo> enemyRanklist = new ArrayList<UserInfo>();
   
}
