/*
 * Holds the image URL, target URL and title of one focus picture as private strings behind final
 * getters and setters, with no checks, so each stays null until set.
 */
package cn.zenrevik.base.bean;

public class FocusPicInfo
{
  private String imageUrl;
  private String targetUrl;
  private String title;

  public final String getImageUrl()
  {
    return this.imageUrl;
  }

  public final void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  public final String getTargetUrl()
  {
    return this.targetUrl;
  }

  public final void setTargetUrl(String targetUrl)
  {
    this.targetUrl = targetUrl;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }
}
