/*
 * Non-modal dialog that renders a HistogramData as a frequency histogram and shows it as a fixed
 * image. The constructors share init, which sets hide-on-close, hooks window closing to the
 * optional WindowClosingListener, builds the layout and packs. Only then does it plot, so the
 * drawing panel already has its laid-out size when the chart image is created. Both the window's
 * close box and the Close button hide the dialog and notify the listener; neither disposes it.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.bisogenet.app.event.WindowClosingListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;

/**
 * This dialog plots an histogram with the network topology data.
 */
public class HistogramView extends JDialog
{
  /**
   * May be null, in which case plot draws nothing.
   */
  private HistogramData data;
  JPanel DrawPanel = new JPanel();
  JButton Close = new JButton();
  JLabel PlotLabel = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Optional; notifyClosing skips it when unset.
   */
  WindowClosingListener m_statusListener;


  public HistogramView( Frame owner, String title, HistogramData data)
  {
    super(owner, title, false);
    init(data);
  }

  
  public HistogramView( Dialog owner, String title, HistogramData data)
  {
    super(owner, title, false);
    init(data);
  }
  
  
  public void setStatusChangeListener(WindowClosingListener listener)
  {
    m_statusListener = listener;
  }
  
  
  private void init(HistogramData data)
  {
    this.data = data;
    // Any exception during setup is printed and not rethrown, leaving the dialog in whatever state
    // it reached.
    try
    {
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          notifyClosing();
        }
      }
      );
      
      jbInit();
      pack();
      plot();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  
  public HistogramView(HistogramData data)
  {
    // The cast selects the Frame constructor; a bare null would match both the Frame and Dialog
    // overloads.
    this((Frame)null, "Network Statistic Histogram", data);
  }


  private void jbInit() throws Exception
  {
    getContentPane().setLayout(gridBagLayout1);
    Close.setText("Close");
    Close.addActionListener(new PlotNetStatDialog_Close_actionAdapter());
    PlotLabel.setText("");
    DrawPanel.setLayout(borderLayout1);
    // pack sizes the panel from this preferred size, and plot renders the chart at the panel's
    // resulting size.
    DrawPanel.setPreferredSize(new Dimension(400, 300));
    DrawPanel.add(PlotLabel, BorderLayout.NORTH);

    getContentPane().add(Close,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                GridBagConstraints.NONE, new Insets( 10, 0, 10, 0), 0, 0));
    getContentPane().add(DrawPanel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets( 20, 30, 15, 30), 0, 0));
  }


  /**
   * Builds a frequency dataset with the series split into 100 equal-width bins and creates a
   * vertical chart with a legend but without tooltips or URLs. It renders the chart once into a
   * BufferedImage at the panel's current size and sets it as the label's icon, so it does not
   * rescale when the dialog is resized.
   */
  private void plot()
  {
    if(data != null)
    {
      HistogramDataset histdata = new HistogramDataset();
      histdata.setType(HistogramType.FREQUENCY);
    
      histdata.addSeries(data.getSerieName(), data.getDataSerie(), 100);

      JFreeChart chart = ChartFactory.createHistogram(
                                                                                   data.getTitle(), 
                                                                                   data.getXAxisName(),
                                                                                   data.getYAxisName(), 
                                                                                   histdata,
                                                                                   PlotOrientation.VERTICAL,
                                                                                   true, 
                                                                                   false, 
                                                                                   false );
  
  
      BufferedImage image = chart.createBufferedImage( DrawPanel.getWidth(), DrawPanel.getHeight() );
      
      PlotLabel.setIcon( new ImageIcon(image) );
    }
    
  }


  /**
   * Hides rather than disposes, matching the close-box behaviour, then notifies the listener.
   */
  private void Close_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    notifyClosing();
  }
  
  
  private void notifyClosing()
  {
    if(m_statusListener != null)
      m_statusListener.windowClosed();
  }
  

  /**
   * Forwards the Close button's action to Close_actionPerformed.
   */
  class PlotNetStatDialog_Close_actionAdapter implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      Close_actionPerformed(e);
    }
  }
}
