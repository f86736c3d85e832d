/*
 * Holds static fonts, a small number table and the help screen text. featureNames and helpTexts
 * run in parallel. They give six topic titles (upgrades and talents, soul essence, ultimate
 * skills, invincible form, water and fire forms, key controls) and the body text for each at the
 * same index.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextResources {
    /**
     * In MIDP, getFont(0, 0, 8) is the system face, plain style, small size.
     */
    public static final Font bodyFont = Font.getFont(0, 0, 8);
    public static final int bodyFontHeight = bodyFont.getHeight();
    public static short[][] attributeTable = new short[][]{{0, 20, -1}, {2, 24, 1}};
    private static Font labelFont = Font.getFont(0, 0, 8);
    /**
     * The width of one CJK character, used as a per-character measure for Chinese labels.
     */
    private static int labelCharWidth = labelFont.stringWidth("游");
    /**
     * Line spacing is the font height plus 10 pixels.
     */
    private static int labelLineHeight = labelFont.getHeight() + 10;
    public static final String[] featureNames = new String[]{"角色升级及天赋", "魂精系统", "奥义攻击技能", "全属性无敌形态", "水火系统", "按键操作"};

    /**
     * Help entries wrap highlighted words in tags of the form [#{c:hex}…#] and use \n for line
     * breaks. Both are kept as raw text inside the strings.
     */
    public static final String[] helpTexts = new String[] {"游戏中，凤凰可以通过收集[#{c:48d9fc}魂精#]进行[#{c:ffc000}升级#]，[#{c:ffc000}升级#]后可获得[#{c:ff0000}技能点数#]以进行[#{c:ff0000}自由加点#],角色[#{c:ffc000}升级#]后可获得[#{c:ff0000}5点天赋值#]，可根据需求分配给不同的天赋，操作时将选择框移动到天赋名称上之后，[#{c:ff0000}方向左键加点#]，[#{c:ff0000}方向右键减点 #]，之后按[#{c:ff0000}左软键#]即可弹出确认信息，天赋值在确认完毕后[#{c:ff0000}不可进行更改#]。\n[#{c:ff0000}生命强化：可提升凤凰生命值，最高等级25；#]\n[#{c:ff0000}移动强化：可提升凤凰移动速度，最高等级3；#]\n[#{c:ff0000}攻击强化—范围：可提升凤凰散射模式攻击范围及火力，最高等级5；#]\n[#{c:ff0000}攻击强化—火力：可提升凤凰集中模式攻击范围及火力，最高等级10；#]\n[#{c:ff0000}奥义强化—范围：可提升凤凰奥义技能攻击范围，最高等级3；#]\n[#{c:ff0000}奥义强化—火力：可提升凤凰奥义技能火力，最高等级3；#]\n[#{c:ff0000}奥义强化—速度：可缩短凤凰奥义技能积攒时间，最高等级3；#]\n" ,
            "凤凰需要收集[#{c:48d9fc}魂精#]来进行升级和发动全属性攻击，并且在吸收[#{c:48d9fc}魂精#]时还会[#{c:00b050}伴随回血效果#]，敌人被打败后会掉落不同数量的[#{c:48d9fc}魂精#]。",
            "除普通攻击方式外，当奥义能量槽满时，凤凰神还可使用强大的[#{c:ff0000}奥义技能#]。奥义攻击共分为[#{c:ff0000}3级#]，级别越高杀伤力越大，奥义能量在施放一次奥义攻击后会自行消除。在游戏中，奥义能量槽会[#{c:48d9fc}自行增长#]。","当在游戏中[#{c:48d9fc}积攒到100个魂精#]时，凤凰神可以发动[#{c:ffc000}全属性无敌形态#]，此时凤凰可[#{c:ff0000}免疫所有攻击#]。[#{c:ffc000}全属性无敌形态#]发动后，原有魂精不会减少，但需[#{c:48d9fc}再次积攒100个魂精后#]才可再次发动[#{c:ffc000}全属性无敌形态#]。"
        ,"凤凰须通过改变自身的[#{c:48d9fc}水#]、[#{c:ff0000}火#]形态来对付[#{c:48d9fc}水#]、[#{c:ff0000}火#]属性的敌人，当敌人为[#{c:48d9fc}水属性#]时，凤凰要切换到[#{c:ff0000}火形态#]才能对其[#{c:ffc000}造成伤害#]，而敌人为[#{c:ff0000}火属性#]时，则凤凰要切换成[#{c:48d9fc}水形态#]才能对其造成伤害。同样，凤凰为[#{c:48d9fc}水形态#]时对[#{c:48d9fc}水属性#]敌人及子弹的[#{c:ffc000}攻击免疫#]，而凤凰为[#{c:ff0000}火形态#]时对[#{c:ff0000}火属性#]敌人及子弹的[#{c:ffc000}攻击免疫#]，在战斗中可使用[#{c:ff0000}5键#]或[#{c:ff0000}中键#]来切换凤凰本身的[#{c:48d9fc}水#]、[#{c:ff0000}火#]形态。需要注意的是，游戏中[#{c:ff0000}火属性#]的敌人和子弹颜色以[#{c:ff0000}红色为主#]，而[#{c:48d9fc}水属性#]的敌人和子弹颜色以[#{c:48d9fc}蓝色为主#]，敌人的颜色是区分其[#{c:48d9fc}水#][#{c:ff0000}火#]属性最重要的标志。"
        , "向左移动：方向左键/数字键4；\n向右移动：方向右键/数字键6；\n向上移动：方向上键/数字键2；\n向下移动：方向下键/数字键8；\n\n发动全属性形态：数字键1；\n发动奥义攻击：数字键3；\n切换水火形态：数字键5；\n切换攻击模式：数字键7；\n切换神符攻击模式：数字键9(神符模式)；\n进入天赋界面：数字键0；\n系统菜单：左软键；\n",
    };
}
