/*
 * Stand-in for the checkpoint library's checkpoint: state 1 start, 2 fail, 3 success; level 1
 * major, 2 minor.
 */
package oracle.sysman.oic.oics;

import java.util.List;

public interface OicsICheckPoint
{
    int getCheckPointState();
    int getCheckPointLevel();
    String getCheckPointName();
    String getCheckPointDesc();
    OicsICheckPointProperty getCheckPointProperty(String propName);
    List getAllCheckPointProperties();
    List getChildCheckPoints();
    void setCheckPointState(int state);
    void setCheckPointLevel(int level);
    void setCheckPointName(String name);
    void setCheckPointDesc(String desc);
    void addCheckPointProperty(OicsICheckPointProperty prop);
    void addChildCheckPoint(OicsICheckPoint ckp);
}
