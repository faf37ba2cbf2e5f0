/*
 * Plain holder for a PK task's add-votes details, set field by field with no parsing.
 */
package cn.zenrevik.show.base.bean.pklive;

public class QTPKTaskAddVotesInfo {
    public String addVotesSingerUid;
    public String addVotesNickname;
    public long addVotesTm;
    public int addVotesOnlinestatus;
    public int addVotesPer;

}
