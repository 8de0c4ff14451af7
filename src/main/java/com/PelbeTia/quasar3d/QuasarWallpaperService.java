/*
 * Wallpaper service base whose engine hosts a GL surface view that is created only when the
 * wallpaper surface first appears. Until that view exists, each call that needs it is wrapped in a
 * Runnable and queued in pendingActions. onSurfaceCreated builds the view, replays the queue in
 * insertion order and clears it. Access to the view and the queue is serialized on one lock
 * object. Because Java monitors are reentrant, the replayed Runnables can call back into these
 * synchronized methods, which now find the view and act on it directly.
 */
package com.PelbeTia.quasar3d;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class QuasarWallpaperService extends WallpaperService {

	public interface SceneRenderer extends GLSurfaceView.Renderer {}
	
	public class GlWallpaperEngine extends Engine {
		
		public GlWallpaperEngine() {
			super();
		}
		
		GLSurfaceView glView;
		/**
		 * The single monitor for glView and pendingActions; each method below that reads or
		 * changes either one takes it.
		 */
		private Object lock=new Object();
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			synchronized (lock) {
				// the GL view is only created once the surface exists
			}
		}
		
		@Override
		public void onDestroy() {
			synchronized (lock) {
				if(this.glView!=null)
				{
					this.glView.destroyDrawingCache();
					this.glView.surfaceDestroyed(this.getSurfaceHolder());
					super.onDestroy();
				}
			}
		}
		
		@Override
		public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width,
				final int height) {
			synchronized (lock) {
				if(this.glView!=null)
				{
					glView.surfaceChanged(holder, format, width, height);
				}
				else
				{
					// Replayed after the view is built but before glView.surfaceCreated runs in
					// onSurfaceCreated, so the view receives this size change ahead of the
					// creation call.
					this.pendingActions.add(new Runnable() {
						@Override
						public void run() {
							onSurfaceChanged(holder, format, width, height);
						}
					});
				}
			}
		}

@Override
public void onSurfaceCreated(SurfaceHolder holder) {
			synchronized (lock) {
				if(this.glView==null)
				{
					super.onSurfaceCreated(holder);
					glView=new WallpaperGLSurfaceView(this, QuasarWallpaperService.this);
					// Each queued Runnable calls its method again, which now reaches the new view
					// instead of queuing; clearing afterwards keeps them from running a second
					// time.
					for (Runnable r : pendingActions) {
					r.run();
					}
					pendingActions.clear();
				}
				// A surface created again later reaches the same view.
				glView.surfaceCreated(holder);
			}
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (lock) {
				if(this.glView!=null) {
					this.glView.surfaceDestroyed(this.getSurfaceHolder());
					super.onSurfaceDestroyed(this.getSurfaceHolder());
				}
			}
		}
		
		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (lock) {
				// Without a view, visibility is queued as a resume or pause call; since the queue
				// replays in order, the view ends in the state reported last.
				if(this.glView!=null) 
					{
					if(visible) this.glView.onResume();
					else this.glView.onPause();
					}
				else this.pendingActions.add(new Runnable() {
					@Override
					public void run() {
						if(visible) resume();
						else pause();
					}
				});
			}
		}
		
		
		private List<Runnable> pendingActions=new ArrayList<Runnable>();
		
		public void setContextVersion(final int version)
		{
			synchronized (this.lock) {
				Method setMethod;
		        try {
		            // Looked up by reflection so the engine still works where GLSurfaceView lacks
		            // this method; in that case, or when the call throws, the version is dropped
		            // without notice.
		            setMethod = GLSurfaceView.class.getMethod("setEGLContextClientVersion", int.class);
		        }
		        catch (NoSuchMethodException nsme) {
		            // unsupported
		            return;
		        }
		        if(this.glView != null) {
		        try {
					setMethod.invoke(glView, version);
				} catch (IllegalAccessException e) {
					return;
				} catch (InvocationTargetException e) {
					return;
				}
		        } else {
		        	pendingActions.add(new Runnable() {
		        	public void run(){
					    setContextVersion(version);}
		        	});
		        }
			}
		}
		
		/**
		 * Wrapper for GlSurfaceView.setRenderer(). Mainly to sync this up with surface callbacks and set the renderer if the glview is initialized.
		 */
		public void setRenderer(final GLSurfaceView.Renderer renderer)
		{
			synchronized (lock) {
				if(glView!=null)
				{
					glView.setRenderer(renderer);
					// A renderer set while the wallpaper is hidden leaves the view paused,
					// matching the visibility reported so far.
					if(!isVisible())
						glView.onPause();
				}
				else
				{
					pendingActions.add(new Runnable() {
					public void run() {
						setRenderer(renderer);
					}});
				}
			}
		}
	    
		//Start/Pause the GLView.
		public void resume(){
			synchronized (lock) {
				if(glView!=null)
				{
					glView.onResume();
				}
				else
				{
					this.pendingActions.add(new Runnable() {
						@Override
						public void run() {
							resume();
						}
					});
				}
			}
		}
		public void pause(){
			synchronized(lock){
				if(glView!=null)
					glView.onPause();
				else
					this.pendingActions.add(new Runnable() {
						@Override
						public void run() {
							pause();
						}
					});
			}
		}
		
		private int renderMode;
		/**
		 * Set render mode to render only on demand or not
		 */
				public void setRenderMode(final int renderMode) {
					synchronized(lock){
						if(this.glView != null){ 
							this.glView.setRenderMode(renderMode);
						}
						else
						{
							this.renderMode=renderMode;
							this.pendingActions.add(new Runnable() {
								
								@Override
								public void run() {
									setRenderMode(renderMode);
								}
							});
						}			
					}
				}
				/**
				 * Render a frame if on demand rendermode
				 */
				public void requestRender() {
					// Unlike the other calls, a render request made before the view exists is
					// dropped, not queued.
					synchronized(lock)
					{
						if(glView!=null)
							glView.requestRender();
					}
				}
		
	}
	
}
