/*
 * Builds a dynamic menu with one push command per sensor type for the devices in the current
 * selection. The constructor fills an insertion-ordered map from command id to sensor filter. That
 * order is the index into the parallel label and mnemonic arrays, so all three must stay aligned.
 * Each time items are requested, the workbench selection (or the root group when it isn't
 * structured) is resolved to devices. No devices gives one placeholder item; otherwise there is
 * one item per command, with indexes 10-11 and 12-13 folded into submenus. Each item passes its
 * filter's class path and is enabled only when some selected object's devices support that sensor
 * type.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class SensorTypeCompoundContributionItem extends CompoundContributionItem
{
    //must match extension points' commandParameter id
    public static final String PARAM_ID = "com.obmenix.isxc.reports.ui.commands.parameter.classpath";
    /**
     * Parameter key added only to temperature commands, carrying a chart filter hint alongside the
     * class path.
     */
    public static final String GRAPH_SENSOR_FILTER_ID= "GRAPH_SENSOR_FILTER";
    /**
     * Looked up in the constructor and again on every getSelection call; used for device lookups
     * in menu building and enablement checks.
     */
    protected IDeviceService deviceService; 
    /**
     * Prefix of every command id in the map; the contributed item ids also start with it.
     */
    private static final String BASE_COMMAND_ID = "com.obmenix.isxc.reports.ui.commands.";
    /**
     * Key under which each command's sensor class path is passed to the handler; set once from
     * getParamId during construction.
     */
    protected String paramId;
    /**
     * Command id to sensor filter; LinkedHashMap keeps insertion order, so position i matches
     * entry i of the label and mnemonic arrays.
     */
    private Map<String, SensorTypeFilter.IFilter> commandToSensorMap;

    /**
     * Menu labels by command position; must list the same 16 sensor types, in the same order, as
     * setupCommands puts them in the map.
     */
    static String[] SENSOR_DISPLAYNAME_ADD = { 
            Messages.airflow,
            Messages.audio, Messages.current, 
            Messages.commStatus, 
            Messages.dewpoint, 
            Messages.door, 
            Messages.drycontact,
            Messages.energyKWH,
            Messages.humidity,
            Messages.motionsensor,
            Messages.powerva,
            Messages.powerkva,
            Messages.powerwatts,
            Messages.powerkwatts,
            Messages.temperature,
            Messages.voltage
    };
    
    /**
     * Mnemonics, indexed exactly like the labels above.
     */
    static String[] SENSOR_MNEMONIC_ADD = { 
        Messages.airflowMnemonic,
        Messages.audioMnemonic, 
        Messages.currentMnemonic,
        Messages.commStatusMnemonic, 
        Messages.dewpointMnemonic, 
        Messages.doorMnemonic,
        Messages.drycontactMnemonic,
        Messages.energyKWHMnemonic,
        Messages.humidityMnemonic,
        Messages.motionMnemonic,
        Messages.powerVAMnemonic,
        Messages.powerkVAMnemonic,
        Messages.powerWattsMnemonic,
        Messages.powerkWattsMnemonic,
        Messages.tempMnemonic,
        Messages.voltageMnemonic
    };

    /**
     * Queried in testForSensorTypeSupport to know whether sensor data has loaded yet.
     */
    private final ISensorService sensorService;

    
     /**
      * The put order fixes each command's index; indexes 10 to 13 must stay the four power
      * entries, because generateMenuList groups them into two submenus by position.
      */
     protected void setupCommands()
     {  
         commandToSensorMap = new LinkedHashMap<>();
         
         commandToSensorMap.put( BASE_COMMAND_ID + "airflow", SensorTypeFilter.Filter.AIRFLOW);
         commandToSensorMap.put( BASE_COMMAND_ID + "audio", SensorTypeFilter.Filter.AUDIO);
         commandToSensorMap.put( BASE_COMMAND_ID + "amp", SensorTypeFilter.Filter.AMP_DETECTOR);
         commandToSensorMap.put( BASE_COMMAND_ID + "commstatus", SensorTypeFilter.Filter.COMMUNICATION_SENSOR);
         commandToSensorMap.put( BASE_COMMAND_ID + "dewpoint", SensorTypeFilter.Filter.DEW_POINT);
         commandToSensorMap.put( BASE_COMMAND_ID + "door", SensorTypeFilter.Filter.DOOR);
         commandToSensorMap.put( BASE_COMMAND_ID + "drycontact", SensorTypeFilter.Filter.DRY_CONTACT);
         commandToSensorMap.put( BASE_COMMAND_ID + "energykwh", SensorTypeFilter.Filter.ENERGY_KWH);
         commandToSensorMap.put( BASE_COMMAND_ID + "humidity", SensorTypeFilter.Filter.HUMIDITY);
         commandToSensorMap.put( BASE_COMMAND_ID + "motion", SensorTypeFilter.Filter.MOTION_SENSOR);
         commandToSensorMap.put( BASE_COMMAND_ID + "powerva", SensorTypeFilter.Filter.POWER_VA);
         commandToSensorMap.put( BASE_COMMAND_ID + "powerkva", SensorTypeFilter.Filter.POWER_KVA);
         commandToSensorMap.put( BASE_COMMAND_ID + "powerwatts", SensorTypeFilter.Filter.POWER_WATTS);
         commandToSensorMap.put( BASE_COMMAND_ID + "powerkwatts", SensorTypeFilter.Filter.POWER_KWATTS);
         commandToSensorMap.put( BASE_COMMAND_ID + "temperature", SensorTypeFilter.Filter.TEMPERATURE);
         commandToSensorMap.put( BASE_COMMAND_ID + "voltage", SensorTypeFilter.Filter.VOLTAGE);
     }
    
    /**
     * setupCommands runs first so the map exists before any menu is generated; both services come
     * from PlatformUI, so the workbench must already be running.
     */
    public SensorTypeCompoundContributionItem()
    {
        super();
        
        setupCommands();
        paramId = getParamId();
        
        
        deviceService = (IDeviceService) PlatformUI.getWorkbench().getService( IDeviceService.class );
        
        sensorService = (ISensorService) PlatformUI.getWorkbench().getService( ISensorService.class );
    }
    
    /**
     * Overridable source of the parameter key; the constructor calls it once and stores the result
     * in paramId.
     */
    protected String getParamId()
    {
        return PARAM_ID;
    }
    
    @Override
    protected IContributionItem[] getContributionItems() {
        
        // Resolves the selection at the moment items are requested, so the menu reflects what is
        // selected now.
        StructuredSelection ss = getSelection();
        
        List<IContributionItem> list = generateMenuList(ss);
        
        return list.toArray(new IContributionItem[0]);
        
    }
    

    /**
     * gets the current selection
     * @return
     */
    protected StructuredSelection getSelection() {
        IDeviceGroupService groupService =
                (IDeviceGroupService) PlatformUI.getWorkbench()
                .getService( IDeviceGroupService.class);
        deviceService = 
                (IDeviceService) PlatformUI.getWorkbench()
                .getService( IDeviceService.class );
        
        //grab selection
        ISelection selection = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow()
                .getSelectionService().getSelection();
        // Any selection that isn't a StructuredSelection, including null, is treated as absent.
        StructuredSelection ss = selection instanceof StructuredSelection ? (StructuredSelection) selection : null;
        
        // With no structured selection, the root group stands in, so every device is considered.
        if( ss == null)
            ss = new StructuredSelection( groupService.getRoot() );
        return ss;
    }
    
     protected List<IContributionItem> generateMenuList(
            StructuredSelection ss) {
        
        //setup action for each menu
        List<IContributionItem> list = new ArrayList<>();
        // Keys in map order; position i selects the label and mnemonic, and positions 10 to 13 go
        // into submenus.
        List<Object> commands = getCommands();
        String[] sesnorDisplayName = getDisplayNames();
        String[] sensorMnemonic = getMnemonics();
        String classpath= null;
       
        //Empty selection show none somewhere
        if( deviceService.getDeviceListFromCurrentSelection( ss, false ).isEmpty() )
        {
            // Placeholder with a null id, labelled by Messages.noneBrackets, so the menu is not
            // empty when the selection holds no devices.
            CommandContributionItemParameter noneContributionParameter = 
                    new CommandContributionItemParameter(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 
                            null, 
                            BASE_COMMAND_ID + ".none", SWT.PUSH);
                    noneContributionParameter.label = Messages.noneBrackets;
                    CommandContributionItem cci = new CommandContributionItem( noneContributionParameter );
                    list.add( cci );    
        }
        else
        {
            //display menu items
            for( int i = 0; i < commands.size(); i++ )
            {          
                String commandId = (String) commands.get(i);
                
                // Trace: at i = 10 a submenu takes indexes 10 and 11 and i becomes 11; the loop
                // step moves to 12, which takes 12 and 13; then the loop continues at 14.
                if (i == 10){
                    list.add( makeSubMenu(Messages.powervaSubmenuLabel, ss, i, i +1) );
                    i++;
                }
                else if (i == 12){
                    list.add( makeSubMenu(Messages.powerwattsSubmenuLabel, ss, i, i+1) );
                    i++;
                }    
                else {
                    // Class path of this command's sensor filter, reused for the item id suffix,
                    // the enablement test and the command parameters.
                    classpath = getClasspath(commandId, i);
                    
                    //some kind of weird eclipse thing where it expects to have unique id's for elements with the same command id
                    String commandparamsuffix = classpath;
                    //classpath has '/' characters in it, and I had to replace them with something, most likely stable under most conditions
                    commandparamsuffix = commandparamsuffix.replace('/', '_');
                    // The id joins the sanitised class path and the index, so items stay unique
                    // even when they share a command id; for example, path a/b at index 3 gives an
                    // id ending in paramida_b3.
                    CommandContributionItemParameter contributionParameter = 
                            new CommandContributionItemParameter(
                                    PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 
                                    BASE_COMMAND_ID + "paramid" + commandparamsuffix + i, 
                                    commandId, SWT.PUSH);
                    contributionParameter.label = sesnorDisplayName[i];
                    contributionParameter.mnemonic = sensorMnemonic[i];
                    contributionParameter.tooltip = "";
                    
                    // Parameters the handler receives when the item runs: the class path under
                    // paramId, plus a filter hint for temperature.
                    contributionParameter.parameters = buildCommandParams( commandId, i );
        
                    // Effectively-final copy for the anonymous class, since classpath is
                    // reassigned on every pass.
                    final String useClassPath = classpath;
                    //keep anonymous
                    CommandContributionItem cc = new CommandContributionItem( contributionParameter ){
                        //isEnabled uses the selection to check for this particular menu item
                        @Override
                        public boolean isEnabled() {
                            // Enablement is checked against the selection captured when the menu
                            // was built, not the live one.
                            return SensorTypeCompoundContributionItem.this.isEnabled(ss.toList(), useClassPath);
                        }
                    };
                    list.add( cc );
                }
            }
        }    
        return list;
    }
     
     /**
      * Returns a cascading menu whose items, one per given command index, are built by a nested
      * compound item each time that submenu is filled. Setup mirrors generateMenuList, except that
      * ids use '.' in place of '/' and a "paramid." prefix.
      */
     public MenuManager makeSubMenu(String name, final StructuredSelection ss, final int... commandIndices){
         MenuManager mm = new MenuManager(name);
         
         mm.add(new CompoundContributionItem(){

             @Override
             protected IContributionItem[] getContributionItems() {
                 List<IContributionItem> list = new ArrayList<>();
                 List<Object> commands = getCommands();
                 String[] sesnorDisplayName = getDisplayNames();
                 String[] sensorMnemonic = getMnemonics();
                 String classpath= null;
                 String commandId;
                 
                // Indexes are used as given, so each must be a valid position in the command list
                // and in the label and mnemonic arrays.
                for (int i: commandIndices){
                    commandId = (String) commands.get(i);
                    classpath = getClasspath(commandId, i);
                    
                    //some kind of weird eclipse thing where it expects to have unique id's for elements with the same command id
                    String commandparamsuffix = classpath;
                    //classpath has '/' characters in it, and I had to replace them with something, most likely stable under most conditions
                    commandparamsuffix = commandparamsuffix.replace('/', '.');
                    CommandContributionItemParameter contributionParameter = 
                            new CommandContributionItemParameter(
                                    PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 
                                    BASE_COMMAND_ID + "paramid." + commandparamsuffix + i, 
                                    commandId, SWT.PUSH);
                    contributionParameter.label = sesnorDisplayName[i];
                    contributionParameter.mnemonic = sensorMnemonic[i];
                    contributionParameter.tooltip = "";
                    
                    contributionParameter.parameters = buildCommandParams( commandId, i );
        
                    final String useClassPath = classpath;
                    //keep anonymous
                    CommandContributionItem cc = new CommandContributionItem( contributionParameter ){
                        //isEnabled uses the selection to check for this particular menu item
                        @Override
                        public boolean isEnabled() {
                            return SensorTypeCompoundContributionItem.this.isEnabled(ss.toList(), useClassPath);
                        }
                    };
                    list.add( cc );
                }
                return list.toArray(new IContributionItem[0]);
             }
         });
         return mm;
     }
    
    /**
     * commandId must be a key of the command map, otherwise the lookups here throw a
     * NullPointerException; order is only passed on to getClasspath.
     */
    protected Map<String, String> buildCommandParams( String commandId, int order)
    {
        Map<String, String> params = new HashMap<>();
        String classpath = getClasspath(commandId, order);
        params.put( paramId, classpath);
        
        // Only the temperature filter adds the second parameter; every other command carries just
        // the class path.
        if(commandToSensorMap.get(commandId).equals(SensorTypeFilter.Filter.TEMPERATURE)){
            //Give it a hint, open up a batt temp chart selected
            params.put( GRAPH_SENSOR_FILTER_ID, "BATT_TEMP");
        }
        
        return params;
    }
    
    public List<Object> getCommands() {
        // Fresh list of the keys in insertion order, typed as Object, so callers cast each one
        // back to String.
        return Arrays.asList(commandToSensorMap.keySet().toArray());
    }
    
    public String[] getDisplayNames() {
        return SENSOR_DISPLAYNAME_ADD;
    }
    
    public String[] getMnemonics() {
        return SENSOR_MNEMONIC_ADD;
    }
    
    /**
     * The filter is looked up by command id alone; order does not change the result here.
     */
    public String getClasspath(String commandId, int order) {
        return commandToSensorMap.get(commandId).getClassPath();
    }
    
    /**
     * Called from each menu item's isEnabled with the captured selection's list and that item's
     * class path.
     */
    public boolean isEnabled(List selectedObjects, String classPath)
    {
        return testForSensorTypeSupport(selectedObjects, classPath);
    }
  
    /**
     *  Test this selection for sensor type match.
     *  List support is only possible
     * @param receiver - Object to check
     * @param classpath == classpath of sensor implementation 
     * @return
     */
    public boolean testForSensorTypeSupport(Object receiver, String classpath){
        // Stays false for a non-List receiver or an empty list. Otherwise it returns true at the
        // first object whose devices support the class path, and false when none do.
        boolean retValue = false;
        
        if( receiver instanceof List ){
            //array resolves to a better generic
            Object[] oa = ((List) receiver).toArray();
            
            for( int i=0; i<oa.length; i++){
                Object object = oa[i];
                
                Collection<Device> devices = new ArrayList<>(); 
                // Groups expand to all their devices. A Device counts only if the device service
                // still finds it by id, and a Bot also brings its children. Other objects leave
                // the collection empty.
                if( object instanceof DeviceGroup ){
                    devices.addAll( getDevicesFromSelection( new StructuredSelection( object)) ); 
                }
                else if( object instanceof Device && deviceService.getDevice( ((Device) object).getId() )!= null)
                {
                    Device dev = (Device) object;
                    devices.add( dev );
                    if( dev instanceof Bot )
                    {
                        devices.addAll( deviceService.getChildren( (Bot) dev ) );
                    }
                }
                
                //only ask the chart helper once the sensor service is loaded, otherwise presume supported
                if( sensorService.isLoaded() ){
                    retValue = ChartHelper.isSensorTypeSupported(devices, classpath);
                }
                else{
                    // Presuming support means the first object of a non-empty list enables the
                    // item while sensors are still loading.
                    retValue = true;
                }
                
                if( retValue ){
                    //one supported is sufficient
                    return retValue;
                }
            }
        }
        
        return retValue;
    }

    private Collection<Device> getDevicesFromSelection(StructuredSelection ss) {
        // Fetched fresh from the workbench; this local shadows the field of the same name.
        IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench()
                .getService( IDeviceService.class );
        // A set, so a device reached more than once is kept once, as far as Device equality
        // decides.
        Collection<Device> devs = new HashSet<>();
        for( Object object : ss.toList() )
        {
            if( object instanceof DeviceGroup ){
                DeviceGroup dg = (DeviceGroup) object;
                devs.addAll( deviceService.getDeviceListFromGroup( dg ) );
            }else if( object instanceof Device ){
                Device devo =  (Device) object;
                devs.add( devo );
            }
        }
        return devs;
    }
}
