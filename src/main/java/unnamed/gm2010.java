package unnamed;

import com.valroto.rabbit.GameMidlet;

import javax.microedition.lcdui.Display;

/**
 * 启动页
 */
public class gm2010 extends GameMidlet {


    //是否展示中
    private zz.SplashScreen splash;
    /**
     * Set first, because isSplashShowing() and the splash listener both read it.
     */
    private static gm2010 instance;

    public gm2010() {
        try{
            instance = this;
            //实例化闪屏启动页
            splash = new zz.SplashScreen(false);
            // If the splash is already finished, the game starts at once without a listener.
            if(!(splash.isFinished())) {
                splash.setBackgroundColors(0xffffff, 0x990000);//背景颜色
                splash.setTextColors(0x000000, 0xEAEAEA);// 文字颜色
                splash.setProgressBarColors(0xffffff, 0xC00000);// 进度条颜色
                //设置加载监听
                splash.start(null, new zz.SplashListener() {
                    public final void onFinish() {
                        getLauncher().startGame();
                    }
                }, instance);
            }else{
                splash = null ;
                startGame() ;
            }
        }
        catch(Exception e){
            notifyDestroyed();
        }
    }

    public final void startGame() {
        // Clears the current displayable before init runs.
        Display.getDisplay(this).setCurrent(null) ;
        super.init() ;
        try{
            super.startApp() ;
        }
        catch(Exception e){}
    }

    public void startApp(){
        // While the splash is showing, lifecycle calls are ignored; the game is started by the
        // splash listener instead.
        if(!(isSplashShowing())){
            try{
                super.startApp() ;
            }
            catch(Exception e){}
        }
    }

    public void pauseApp(){
        if(!(isSplashShowing())){
            try{
                super.pauseApp() ;
            }
            catch(Exception e){}
        }
    }

    //是否展示启动页
    public static boolean isSplashShowing(){
        // True only while a splash exists and has not finished. It reads instance, so it must not
        // be called before the constructor has run.
        if((instance.splash != null) && (!(instance.splash.isFinished()))){
            return true ;
        }
        return false ;
    }

    static gm2010 getLauncher(){
        return instance;
    }
}
