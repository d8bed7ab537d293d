/*
 * Holds what a histogram plot needs: a title, a series name with its values, and the two axis
 * labels. Values can be passed to the constructor or set afterwards; the no-argument constructor
 * leaves every field null.
 */
package cigb.bisogenet.app.task.analitical.ui;

/**
 * This class holds all the information required for plotting a histogram.
 */
public class HistogramData
{
  private String XAxisName, YAxisName, serieName;
  private String title;
  private double[] dataSerie;
  
  
  public HistogramData(String title, String serieName, 
                                     double[] dataSerie,
                                     String xAxisName, String yAxisName)
  {
    this.title = title;
    this.serieName = serieName;
    this.dataSerie = dataSerie;
    this.XAxisName = xAxisName;
    this.YAxisName = yAxisName;
  }
  
  
  public HistogramData()
  {
    
  }
  
  
  public void setXAxisName(String xAxisName)
  {
    XAxisName = xAxisName;
  }


  public void setYAxisName(String yAxisName)
  {
    YAxisName = yAxisName;
  }


  public void setSerieName(String serieName)
  {
    this.serieName = serieName;
  }


  public void setTitle(String title)
  {
    this.title = title;
  }


  public void setDataSerie(double[] dataSerie)
  {
    this.dataSerie = dataSerie;
  }
  
  public String getXAxisName()
  {
    return XAxisName;
  }


  public String getYAxisName()
  {
    return YAxisName;
  }


  public String getSerieName()
  {
    return serieName;
  }


  public String getTitle()
  {
    return title;
  }


  /**
   * Returns the stored array itself, so later changes to it by the caller show in this object.
   */
  public double[] getDataSerie()
  {
    return dataSerie;
  }

}
