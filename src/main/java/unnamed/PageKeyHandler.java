/*
 * Handles key presses for a help browser with two modes, kept in the static fields mode and
 * pageIndex so they outlive any one handler. In mode 0 the keys cycle pageIndex over
 * TextResources.featureNames, pick a topic, or leave the browser. In mode 1 the chosen help text
 * is shown in a TextPage and the keys scroll it a page at a time. While a MessageBox is open it
 * takes every key before either mode sees it.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import javax.microedition.lcdui.Font;

public final class PageKeyHandler {
    public static int pageIndex;
    public static byte mode;
    TextPage view;
    int blinkCounter;
    boolean arrowsVisible;
    MessageBox dialog;

    public final void handleKey(int key) {
        // While the confirmation box is open, key 7 only closes it. Keys 5 and 6 also switch the
        // menu to state 11 and turn tutorial mode off. Any other key is ignored.
        if (this.dialog != null) {
            if (key == 7) {
                this.dialog = null;
                GameScreen.clearPending();
                return;
            }
            if (key == 6 || key == 5) {
                this.dialog = null;
                PhonixMidlet.canvas.menu.changeState(11);
                GameScreen.clearPending();
                PhonixMidlet.instance.tutorialMode = false;
                return;
            }
            return;
        }
        if (mode == 0) {
            switch (key) {
            case 3:
            case 52: {
                // Wrap example: from pageIndex 0, stepping back gives -1, so the index moves to
                // the last topic.
                if(--PageKeyHandler.pageIndex < 0) {
                    PageKeyHandler.pageIndex = TextResources.featureNames.length - 1;
                    break;
                }
                return;
            }

            case 4:
            case 54: {
                if(++PageKeyHandler.pageIndex >=
                    TextResources.featureNames.length) {
                    PageKeyHandler.pageIndex = 0;
                    break;
                }
                break;
            }

            case 5:
            case 6:
            case 53: 
                // "OK" 键
                // 获取选中的指令
                {
                    String helpText = TextResources.helpTexts[pageIndex];
                    // The page is laid out 200 by 250 in white with the default font. Setting mode
                    // to 1 sends later keys to the paging branch.
                    view = new TextPage(helpText, 200, 250, Font.getDefaultFont(),
                        0xffffff);
                    mode = 1;
                    break;
                }

            case 7: {
                // In tutorial mode the back key first asks for confirmation instead of leaving.
                if(PhonixMidlet.instance.tutorialMode) {
                    dialog = new MessageBox("      是否退出教学模式？", 158);
                } else if(GameCanvas.previousState == 108) {
                    GameCanvas.setState(108);
                } else {
                    PhonixMidlet.canvas.menu.changeState(GameScreen.prevState);
                }
                GameScreen.clearPending();
                return;

            }

            case 1: 
            case 2: 
            case 50: 
            case 56: 
                return;
            }
        } 
        else {
            switch (key) {        
            case 5: 
            case 6: 
                break;
            case 3: 
            case 52: {
                TextPage page = view;
                System.out.println("PrePage");
                // Stepping back clamps scrollY at 0, and pageNumber drops only when no clamp was
                // needed.
                page.scrollY -= page.pageHeight;
                if (page.scrollY < 0) {
                    page.scrollY = 0;
                } else {
                    page.pageNumber--;
                }
                break;
            }

            case 2: 
            case 56:
                break;
            case 1:
            case 50:
                break;
            case 4: 
            case 54: {
                TextPage page = view;
                System.out.println("NextPage");
                // pageNumber rises only when scrollDown reports that the view moved.
                if (page.scrollDown(page.pageHeight)) {
                    page.pageNumber++;
                }
                break;
            }
            case 7:{
                mode = 0;
                break;
            }
            }
        }
    }
}
